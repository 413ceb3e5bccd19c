/*
 * Serializable holder for the person returned by a QR scan. Every field has a setter, so fields
 * such as isAttention can be changed in place after parsing. isAttention is a string, so it is
 * compared as text and not as a boolean. The other fields are plain text values.
 */
package com.pritarel.app.model.bean;

import java.io.Serializable;

/** 扫码结果：服务人员（scanQRCode.do 的 data） */
public class Index_ScanResult_Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/** "true" / "false" */
	private String isAttention;
	private String logoPath;
	private String identity;
	private String nickName;
	private String userName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
