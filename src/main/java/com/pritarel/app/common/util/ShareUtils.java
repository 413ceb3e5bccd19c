/*
 * Shares a web page through one ShareSDK platform chosen by name. Callers set the platform and the
 * content with setPlatform and initShare, then call startShare. startShare initialises the SDK,
 * attaches a listener that reports success, error or cancel as a toast, and fills the share
 * parameters.
 */
package com.pritarel.app.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * ShareSDK 分享（平台名 "Wechat"、"WechatMoments"、"QQ"）
 */
public class ShareUtils {
	private Context context;
	/**
	 * Bound to the main looper at construction, so toasts show on the UI thread whatever thread
	 * the callback runs on.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private String platform;
	private String title;
	private String text;
	private String imageUrl;
	private String targetUrl;
	private String[] images;

	public ShareUtils(Context context) {
		this.context = context;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void initShare(String title, String text, String imageUrl, String targetUrl, String[] images) {
		this.title = title;
		this.text = text;
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
		this.images = images;
	}

	public void startShare() {
		ShareSDK.initSDK(context);
		// An unknown platform name gives null here, and the only result is a failure toast.
		Platform plat = ShareSDK.getPlatform(context, platform);
		if (plat == null) {
			toast("分享失败");
			return;
		}
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				toast("分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				toast("分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				toast("取消分享");
			}
		});
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setTitleUrl(targetUrl);// QQ
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		sp.setUrl(targetUrl);// 微信
		// The image array is set only when given; otherwise the single imageUrl is the only image
		// passed.
		if (images != null) {
			sp.setImageArray(images);
		}
		plat.share(sp);
	}

	/** 回调可能不在主线程 */
	private void toast(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
