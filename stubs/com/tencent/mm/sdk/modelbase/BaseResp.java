/** Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.modelbase.BaseResp): the WeChat app's answer. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 = 成功, -1 = 失败, -2 = 用户取消 */
	public int errCode;

	/** 响应类型（5 = 支付结果） */
	public abstract int getType();
}
