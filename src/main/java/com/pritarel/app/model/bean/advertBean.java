/*
 * Holds one carousel advert: image path, optional target URL and HTML content. It is Serializable
 * with a fixed UID of 1, so it can be passed in an Intent extra.
 */
package com.pritarel.app.model.bean;

import java.io.Serializable;

/** 广告轮播图（advertList.do 的 data.advertList） */
public class advertBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String logoPath;
	/** 点击打开的网页，为空时显示 content（HTML） */
	private String url;
	private String content;

	public String getLogoPath() {
		return logoPath;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}
}
