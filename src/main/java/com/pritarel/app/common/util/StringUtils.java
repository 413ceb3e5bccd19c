/*
 * Text clean-up for names and addresses. One method maps common Chinese punctuation to ASCII and
 * drops bracket characters, and the other converts full-width characters to half-width.
 */
package com.pritarel.app.common.util;

/** 文字处理（地图弹框里的名称、地址） */
public class StringUtils {

	/** 中文标点换成英文标点，去掉【】『』等特殊字符 */
	public static String StringFilter(String str) {
		if (str == null) {
			return null;
		}
		str = str.replace("，", ",").replace("。", ".").replace("！", "!").replace("？", "?")
				.replace("：", ":").replace("；", ";").replace("（", "(").replace("）", ")")
				.replace("“", "\"").replace("”", "\"").replace("‘", "'").replace("’", "'")
				.replace("、", ",");
		return str.replaceAll("[【】『』「」〖〗]", "").trim();
	}

	/** 全角转半角 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width ASCII forms sit 0xFEE0 above their ASCII codes. For example, U+FF21
				// (full-width A) minus 0xFEE0 is U+0041 'A', and U+FF01 becomes '!'.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
