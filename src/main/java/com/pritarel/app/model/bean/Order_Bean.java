/*
 * Holds one customer order row as strings: id, status code, server and package types, logo, order
 * number, nickname, time span, amount, company name and service name. status is the only field
 * with a setter, so it alone can change after the object is populated. Its codes are strings, so
 * compare them with "1" to "7", not with numbers.
 */
package com.pritarel.app.model.bean;

/** 订单（myOrderList4Customer.do 的 data.info） */
public class Order_Bean {
	private String id;
	/** 1 待响应，2 进行中，3 已完成，4 申请终止，5 已终止，6 待评价，7 已取消 */
	private String status;
	private String serverType;
	private String packageType;
	private String logoPath;
	private String orderNo;
	private String nickName;
	/** 服务时间段 */
	private String time;
	/** 金额（元） */
	private String total;
	private String companyName;
	private String name;

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getServerType() {
		return serverType;
	}

	public String getPackageType() {
		return packageType;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTime() {
		return time;
	}

	public String getTotal() {
		return total;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getName() {
		return name;
	}
}
