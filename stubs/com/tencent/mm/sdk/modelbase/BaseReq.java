/** Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.modelbase.BaseReq): a request sent to the WeChat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** 请求类型（5 = 支付） */
	public abstract int getType();
}
