/*
 * Carries one followed-person entry from the attention list as strings: id, avatar path, names,
 * grade, services, price, city, age, work experience and score. With getters only, the object can
 * be filled only reflectively, so under Gson's default naming the snake_case field names must stay
 * in step with the JSON keys.
 */
package com.pritarel.app.model.bean;

/** 我的关注（myAttention.do 的 data.myAttentionList） */
public class Mine_MyAttention_Bean {
	private String id;
	private String logo_path;
	private String nick_name;
	private String grade;
	private String user_name;
	private String services;
	private String price;
	private String city;
	private String age;
	private String work_experience;
	private String score;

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

	public String getUser_name() {
		return user_name;
	}

	public String getServices() {
		return services;
	}

	public String getPrice() {
		return price;
	}

	public String getCity() {
		return city;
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
}
