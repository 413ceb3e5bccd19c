/*
 * Serializable holder for one cared-for person, so it can be put into a Bundle or Intent extra.
 * service_user_id is a second identifier kept separate from id. Age, sex, disease, demand and
 * phone are kept as server text.
 */
package com.pritarel.app.model.bean;

import java.io.Serializable;

/** 康护时光列表项：被照护人（recoverTime.do 的 data.recoverTimeList） */
public class Index_LookAfter_Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 被照护人 id */
	private String id;
	private String service_user_id;
	private String logoPath;
	private String nickName;
	private String age;
	private String sex;
	private String disease;
	private String demand;
	private String phone;

	public String getId() {
		return id;
	}

	public String getService_user_id() {
		return service_user_id;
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
