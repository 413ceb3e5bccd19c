/*
 * Holds WeChat Pay settings: the app id used for SDK registration, the merchant number, the API
 * key, the unified-order endpoint and the payment notify URL.
 */
package com.pritarel.app.webview.wxpayutil;

public class Constants {

	//微信支付信息
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信开放平台审核通过的移动应用appid
	public static final String MCH_ID = "YOUR_MCH_ID";//微信支付分配的商户号
	public static final String API_KEY = "YOUR_API_KEY";//商户号的apikey的值 (注意：是apikey,不是appkey)
	public static final String PreOrder_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";//微信下单地址
	public static final String WXPay_BACK_URL = "xxx";//微信支付成功通知
	
}
