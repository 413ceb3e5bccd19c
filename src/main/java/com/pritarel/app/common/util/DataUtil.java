/*
 * Static helpers shared by screens. They provide a letters-and-digits key listener for password
 * fields, an emptiness check, MD5 hex hashing, a mobile-number pattern, an activity liveness check
 * and reading a text asset. md5 and getFromAssets return an empty string on failure instead of
 * throwing.
 */
package com.pritarel.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** 常用判断和转换 */
public class DataUtil {

	/** 密码输入：只允许字母和数字 */
	public static KeyListener pwdKeyListener = new NumberKeyListener() {
		private final char[] accepted = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

		@Override
		protected char[] getAcceptedChars() {
			return accepted;
		}

		@Override
		public int getInputType() {
			// The password variation keeps the typed text masked, while getAcceptedChars limits
			// which characters can be entered.
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
	};

	/** 非空：null 和 "" 返回 false */
	public static boolean isnotnull(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() > 0;
		}
		// Any non-null object that is not a CharSequence counts as present, including empty
		// collections or the number 0.
		return true;
	}

	/** md5，小写十六进制 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0–255 so that each byte prints as
				// exactly two digits. For example, byte -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isMobileNo(String mobile) {
		// matches must cover the whole string: "13800000000" passes, but "12800000000" (second
		// digit 2) or any 12-digit string fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** 界面还在（未关闭、未销毁） */
	public static boolean activityIsActive(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	/** 读取 assets 里的文本文件（UTF-8），失败返回 "" */
	public static String getFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
