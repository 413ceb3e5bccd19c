/*
 * Gives the current local time as a date-and-minute string. A new SimpleDateFormat is made on each
 * call, so no formatter is shared across threads.
 */
package com.pritarel.app.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 日期 */
public class DateUtil {

	/** 当前时间，yyyy-MM-dd HH:mm */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}
}
