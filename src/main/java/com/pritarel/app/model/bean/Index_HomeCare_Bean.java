/*
 * Holder for one care package, with getters only. Price and unit are separate text fields that
 * display code joins. Values must be written straight into the private fields.
 */
package com.pritarel.app.model.bean;

/** 家庭护理 / 康护套餐（productPackageList.do 的 data.productPackageList） */
public class Index_HomeCare_Bean {
	private String id;
	private String logo_path;
	private String name;
	private String price;
	private String unit;
	private String introduction;

	public String getId() {
		return id;
	}

	public String getLogo_path() {
		return logo_path;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getIntroduction() {
		return introduction;
	}
}
