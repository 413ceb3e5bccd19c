/*
 * Share icon and download-page links, fixed from the server base URL when the class first loads.
 */
package com.pritarel.app.common.myinterface;

import com.pritarel.app.common.config.Config;

public class MyInterface {

	/** 分享用的图标 */
	public static final String IMAGE_URL = Config.getServer() + "/khj/images/logo.png";

	/** 分享用的下载页 */
	public static final String DOWNLOAD_URL = Config.getServer() + "/khj/download.html";
}
