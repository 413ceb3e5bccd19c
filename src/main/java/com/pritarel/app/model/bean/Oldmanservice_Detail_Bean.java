/*
 * Models the organisation-detail payload: a list of offered services plus one companyInfo block.
 * ServiceList entries carry id, logo path, name, introduction, price, unit, owning company id and
 * st_name. CompanyInfo carries logo, introduction, phone, address and company name. All values are
 * strings with getters only, so they are filled reflectively, and under Gson's default naming the
 * mixed snake_case and camelCase field names are the JSON keys.
 */
package com.pritarel.app.model.bean;

import java.util.List;

/** 养老机构详情（findSysCompanyByID.do 的 data） */
public class Oldmanservice_Detail_Bean {
	/**
	 * Neither field is initialised, so either one is null when the payload lacks it.
	 */
	private List<ServiceList> serviceList;
	private CompanyInfo companyInfo;

	public List<ServiceList> getServiceList() {
		return serviceList;
	}

	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	public static class ServiceList {
		private String id;
		private String logo_path;
		private String name;
		private String introduction;
		private String price;
		private String unit;
		private String company_id;
		private String st_name;

		public String getId() {
			return id;
		}

		public String getLogo_path() {
			return logo_path;
		}

		public String getName() {
			return name;
		}

		public String getIntroduction() {
			return introduction;
		}

		public String getPrice() {
			return price;
		}

		public String getUnit() {
			return unit;
		}

		public String getCompany_id() {
			return company_id;
		}

		public String getSt_name() {
			return st_name;
		}
	}

	public static class CompanyInfo {
		private String logoPath;
		private String introduction;
		private String phone;
		private String address;
		private String companyName;

		public String getLogoPath() {
			return logoPath;
		}

		public String getIntroduction() {
			return introduction;
		}

		public String getPhone() {
			return phone;
		}

		public String getAddress() {
			return address;
		}

		public String getCompanyName() {
			return companyName;
		}
	}
}
