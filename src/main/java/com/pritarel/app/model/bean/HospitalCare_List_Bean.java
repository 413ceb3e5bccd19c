/*
 * Serializable holder for one hospital or care-home entry. Name, contact, logo, coordinates,
 * distance and region are all kept as strings. Address, company name and coordinates are the only
 * fields with setters, so they are the only ones code can change after the object is filled.
 * Setting the address marks an entry as the user's own position. Latitude, longitude and distance
 * are text, so callers parse them before any numeric use.
 */
package com.pritarel.app.model.bean;

import java.io.Serializable;

/** 医院 / 养老机构（findSysCompanyList.do 的 data.sysclist） */
public class HospitalCare_List_Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String company_name;
	private String hospital_name;
	private String phone;
	/** "1" 表示地图上“我的位置” */
	private String address;
	private String logo_path;
	private String lat;
	private String lng;
	/** 距离（km，数字文本） */
	private String distance;
	private String city;
	private String district;

	public String getId() {
		return id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLogo_path() {
		return logo_path;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getDistance() {
		return distance;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
