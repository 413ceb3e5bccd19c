/**
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask). Alipay is not rebuilt: pay() answers at once as for an
 * order the user cancelled, in the SDK's result format {@code resultStatus={6001};memo={...};result={}}.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 发起支付（须在子线程调用），返回支付结果 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
