/*
 * Holds the signed-in user's profile fields as strings, populated one setter at a time. city,
 * createTime, phone, role, status and type can be set but have no getter in this class, so their
 * values cannot be read back through it.
 */
package com.pritarel.app.model.bean;

/** 登录用户（sign.do 的 data.info，Login_BaseActivity.parseUserJson 手动填充） */
public class UserBean {
	/** 手机号 */
	private String userName;
	private String nickName;
	private String logoPath;
	private String address;
	private String age;
	private String city;
	private String id;
	private String createTime;
	private String inviteCode;
	/** 家庭常住人口 */
	private String peoples;
	private String phone;
	/** 男/女 */
	private String sex;
	private String role;
	private String status;
	private String type;
	/** md5 密码 */
	private String pwd;

	public String getUserName() {
		return userName;
	}

	/**
	 * userName holds the phone number per its field comment. phone is a separate field with its
	 * own setter, so the two values can differ.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getPeoples() {
		return peoples;
	}

	public void setPeoples(String peoples) {
		this.peoples = peoples;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPwd() {
		return pwd;
	}

	/**
	 * Stores whatever string the caller passes. This class does no hashing, so the caller must
	 * supply the already-hashed value the field comment describes.
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
