/*
 * Mirrors a whole examination-list response. Status and message sit at the top level, and a nested
 * data object holds the report entries. The nested classes are static, so they can be instantiated
 * on their own without an outer object.
 */
package com.pritarel.app.model.bean;

import java.util.List;

/** 体检报告列表（examinationList.do 的整个返回） */
public class LookAfter_Healt_Bean {
	private String status;
	private String msg;
	private DataEntity data;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private List<ExaminationListEntity> examinationList;

		public List<ExaminationListEntity> getExaminationList() {
			return examinationList;
		}

		public static class ExaminationListEntity {
			private String id;
			private String nick_name;
			private String ue_create_time;
			private String logo_path;

			public String getId() {
				return id;
			}

			public String getNick_name() {
				return nick_name;
			}

			public String getUe_create_time() {
				return ue_create_time;
			}

			public String getLogo_path() {
				return logo_path;
			}
		}
	}
}
