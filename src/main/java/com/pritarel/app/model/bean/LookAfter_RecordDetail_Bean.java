/*
 * Serializable holder for one health record's images, text, time and author, read through getters
 * only.
 */
package com.pritarel.app.model.bean;

import java.io.Serializable;

/** 健康记录详情（getRecordDetail.do 的 data.info） */
public class LookAfter_RecordDetail_Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/** 图片路径，多张用 "," 分隔 */
	private String url;
	private String content;
	private String createTime;
	private String nickName;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getNickName() {
		return nickName;
	}
}
