/*
 * Holds one health record item from the response as strings: an id, a url, a create time, text
 * content and the poster's nick name.
 */
package com.pritarel.app.model.bean;

/** 健康记录（getRecordList.do 的 data.info） */
public class LookAfter_Record_Bean {
	private String id;
	private String url;
	/** yyyy-MM-dd HH:mm:ss */
	private String createTime;
	private String content;
	private String nickName;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getNickName() {
		return nickName;
	}
}
