/** Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out the platforms "Wechat", "WechatMoments" and "QQ". */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	/**
	 * This is empty here; ShareSDK sets itself up from this call.
	 */
	public static void initSDK(Context context) {
	}

	/** 未知平台返回 null */
	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		if ("WechatMoments".equals(name) || "QQ".equals(name)) {
			return new NamedPlatform(context, name);
		}
		return null;
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}

	/** 朋友圈、QQ（本替身里没有单独的类） */
	private static class NamedPlatform extends Platform {
		private final String name;

		NamedPlatform(Context context, String name) {
			super(context);
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}
	}
}
