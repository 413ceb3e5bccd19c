/*
 * Central settings: the photo directory on external storage and the server base URL, which a
 * system property can override.
 */
package com.pritarel.app.common.config;

import android.os.Environment;

public class Config {

	/** 照片存放目录 */
	public static String fileInPhone = Environment.getExternalStorageDirectory().getPath() + "/khj/";

	/** 服务器地址：系统属性 khj.server，默认 http://203.0.113.10:8999 */
	public static String getServer() {
		return System.getProperty("khj.server", "http://203.0.113.10:8999");
	}
}
