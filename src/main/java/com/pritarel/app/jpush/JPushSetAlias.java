/*
 * Wraps JPush's alias call with a stored Context, so this device's push alias can be set or
 * cleared.
 */
package com.pritarel.app.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * jpush设置别名（用户id），"" 清除别名
 */
public class JPushSetAlias {
	private Context context;

	public JPushSetAlias(Context context) {
		this.context = context;
	}

	public void setAlias(String alias) {
		JPushInterface.setAlias(context, alias);
	}
}
