/*
 * Holder for one system message, with getters only. The creation time stays as the server's text
 * and is not parsed into a date.
 */
package com.pritarel.app.model.bean;

/** 系统消息（sysMessageList.do 的 data.sysMessagelist） */
public class Index_SystemNotice_Bean {
	private String id;
	private String title;
	private String content;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
