/*
 * Info-level logging that replaces a null tag or message before calling Log.i.
 */
package com.pritarel.app.common.util;

import android.util.Log;

/** 日志 */
public class MyLog {

	public static void i(String tag, String msg) {
		Log.i(tag == null ? "MyLog" : tag, msg == null ? "null" : msg);
	}
}
