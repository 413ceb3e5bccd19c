/*
 * Describes one cared-for person as strings: id, avatar, nickname, age, sex, a self flag, disease,
 * demand and phone. It is Serializable with a fixed serialVersionUID of 1, so it can travel in an
 * Intent extra or a Bundle.
 */
package com.pritarel.app.model.bean;

import java.io.Serializable;

/** 被照护人（carePeopleList.do 的 data.carePeopleList） */
public class Mine_MyFamily_Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String logoPath;
	private String nickName;
	private String age;
	private String sex;
	/** "是" / "否" */
	private String isSelves;
	private String disease;
	private String demand;
	private String phone;

	public String getId() {
		return id;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}

	public String getIsSelves() {
		return isSelves;
	}

	public String getDisease() {
		return disease;
	}

	public String getDemand() {
		return demand;
	}

	public String getPhone() {
		return phone;
	}
}
