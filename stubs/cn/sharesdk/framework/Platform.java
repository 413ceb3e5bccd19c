/**
 * Stand-in for ShareSDK (cn.sharesdk.framework.Platform). Sign-in and sharing are not rebuilt: showUser and share
 * report onCancel(platform, action) to the listener on the main thread, as if the user had backed out.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_WEBPAGE = 4;

	private PlatformActionListener listener;
	private final PlatformDb db = new PlatformDb();

	protected Platform(Context context) {
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * This does nothing here; in ShareSDK it turns off sign-in through the installed client app.
	 */
	public void SSOSetting(boolean disable) {
	}

	/** 授权并获取用户信息 */
	public void showUser(String account) {
		cancel(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		cancel(ACTION_SHARE);
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * This does nothing here, where no account is ever stored; ShareSDK clears the saved
	 * authorization.
	 */
	public void removeAccount() {
	}

	private void cancel(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onCancel(Platform.this, action);
			}
		});
	}

	/** 分享内容 */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String imageUrl;
		private String[] imageArray;
		private String url;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageArray(String[] imageArray) {
			this.imageArray = imageArray;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
