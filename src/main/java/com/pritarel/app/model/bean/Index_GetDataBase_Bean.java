/*
 * Serializable holder for one caregiver listing, read through getters only. With no setters, the
 * values can only be filled by something that writes private fields directly. Age, score, price,
 * grade, work experience and distance are all kept as text, so any conversion to numbers is left
 * to callers.
 */
package com.pritarel.app.model.bean;

import java.io.Serializable;

/** 月嫂 / 育婴师 / 康护师（findEmployeeList.do 的 data.employee_list） */
public class Index_GetDataBase_Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String logo_path;
	private String nick_name;
	private String grade;
	private String age;
	private String work_experience;
	private String score;
	private String city;
	/** 手机号 */
	private String user_name;
	private String company_name;
	private String good_at;
	/** 元/月 */
	private String price;
	/** 距离（km，数字文本） */
	private String distance;

	public String getId() {
		return id;
	}

	public String getLogo_path() {
		return logo_path;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getGrade() {
		return grade;
	}

	public String getAge() {
		return age;
	}

	public String getWork_experience() {
		return work_experience;
	}

	public String getScore() {
		return score;
	}

	public String getCity() {
		return city;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getGood_at() {
		return good_at;
	}

	public String getPrice() {
		return price;
	}

	public String getDistance() {
		return distance;
	}
}
