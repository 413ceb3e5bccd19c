/** Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): no push service; the alias is only kept in memory. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static volatile String alias = "";

	/** 设置别名，"" 清除 */
	public static void setAlias(Context context, String newAlias) {
		alias = newAlias;
	}
}
