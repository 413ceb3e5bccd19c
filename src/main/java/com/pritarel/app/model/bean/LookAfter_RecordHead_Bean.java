/*
 * Header data for a care-record page: one cared-for person and a list of staff. Each is a static
 * nested holder with getters only, so values must be written straight into the fields. CarePeople
 * uses camelCase field names while Employee uses underscore names.
 */
package com.pritarel.app.model.bean;

import java.util.List;

/** 康护记录页头部：被照护人和服务人员（recoverDetail.do 的 data） */
public class LookAfter_RecordHead_Bean {
	private CarePeople carePeople;
	private List<Employee> employee;

	public CarePeople getCarePeople() {
		return carePeople;
	}

	public List<Employee> getEmployee() {
		return employee;
	}

	public static class CarePeople {
		private String logoPath;
		private String nickName;
		private String age;
		private String disease;

		public String getLogoPath() {
			return logoPath;
		}

		public String getNickName() {
			return nickName;
		}

		public String getAge() {
			return age;
		}

		public String getDisease() {
			return disease;
		}
	}

	public static class Employee {
		private String id;
		private String logo_path;
		private String nick_name;
		/** 手机号 */
		private String user_name;
		private String identity;

		public String getId() {
			return id;
		}

		public String getLogo_path() {
			return logo_path;
		}

		public String getNick_name() {
			return nick_name;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getIdentity() {
			return identity;
		}
	}
}
