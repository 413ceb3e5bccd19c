/** Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi.IWXAPI): the app's handle on the WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/** 解析微信回调的 Intent，并同步调用 handler；不是微信回调时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
