/*
 * Holds one service site's id, company name and hospital name, set through setters. hospital_name
 * has a setter but no getter here, so it can be stored but not read back through this class.
 */
package com.pritarel.app.model.bean;

/** 服务站点（sysCompanyList.do 的 data.sysCompanyList，手动填充） */
public class Oldmanservice_DetailServer_Bean {
	private String id;
	private String company_name;
	private String hospital_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
}
