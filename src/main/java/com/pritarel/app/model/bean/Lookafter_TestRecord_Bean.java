/*
 * Maps the entire assessment-records response, where data holds an info list. Each entry carries
 * an integer type code, a create time and a set of score fields kept as strings. The classes have
 * getters only, so the nested objects can be filled only reflectively, as Gson does. Under Gson's
 * default naming, each field name is the JSON key it binds to.
 */
package com.pritarel.app.model.bean;

import java.util.List;

/** 健康资产 / 测评记录（searchHealthAssetsList.do 的整个返回） */
public class Lookafter_TestRecord_Bean {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		/**
		 * info has no initializer, so it stays null unless the response supplies it; callers must
		 * check before iterating.
		 */
		private List<InfoEntity> info;

		public List<InfoEntity> getInfo() {
			return info;
		}

		public static class InfoEntity {
			/** 1 健康量表，2 焦虑，3 抑郁，4 护理评价 */
			private int type;
			private String createTime;
			private String function;
			private String functions;
			private String energy;
			private String health;
			private String emotional;
			private String healthStatus;
			private String socialFunctions;
			private String pain;
			private String healthChange;
			private String anxiety;
			private String depression;

			/**
			 * Returns 0 when the entry had no type, because an int field defaults to 0, and 0 is
			 * outside the documented codes 1 to 4.
			 */
			public int getType() {
				return type;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getFunction() {
				return function;
			}

			public String getFunctions() {
				return functions;
			}

			public String getEnergy() {
				return energy;
			}

			public String getHealth() {
				return health;
			}

			public String getEmotional() {
				return emotional;
			}

			public String getHealthStatus() {
				return healthStatus;
			}

			public String getSocialFunctions() {
				return socialFunctions;
			}

			public String getPain() {
				return pain;
			}

			public String getHealthChange() {
				return healthChange;
			}

			public String getAnxiety() {
				return anxiety;
			}

			public String getDepression() {
				return depression;
			}
		}
	}
}
