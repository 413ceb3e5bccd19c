/*
 * Runs an Alipay payment for a page shown in a WebView. It builds the order string, calls
 * PayTask.pay on a new thread, then returns to the UI thread to pass the outcome to the page's
 * JavaScript function getpayresult. The status is taken from the SDK's result string: 9000 reports
 * '1','success', 6001 reports '0','cancel', and anything else, including a missing status, reports
 * '0','fail'.
 */
package com.pritarel.app.webview.alipayutil;

import android.app.Activity;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.pritarel.app.common.util.MyLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付：生成订单信息，调起支付，结果通过 getpayresult 回传网页
 */
public class AlipayUtil {
	//商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	//商户收款账号
	public static final String SELLER = "YOUR_ALIPAY_SELLER";

	private Activity activity;
	private WebView webView;

	public AlipayUtil(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * @param outTradeNo 商户订单号
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额（元）
	 * @param notifyUrl 服务器异步通知地址
	 */
	public void alipay(String outTradeNo, String subject, String body, String price, String notifyUrl) {
		final String orderInfo = getOrderInfo(outTradeNo, subject, body, price, notifyUrl);
		MyLog.i("test", "alipay orderInfo=" + orderInfo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay runs on this worker thread. Its result is passed back through runOnUiThread
				// because WebView.loadUrl must be called on the UI thread.
				PayTask payTask = new PayTask(activity);
				// 调用支付接口，获取支付结果
				final String result = payTask.pay(orderInfo, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						payResult(result);
					}
				});
			}
		}).start();
	}

	private void payResult(String result) {
		MyLog.i("test", "alipay result=" + result);
		String resultStatus = getResultStatus(result);
		if ("9000".equals(resultStatus)) {
			webView.loadUrl("javascript:getpayresult('1','success')");
		} else if ("6001".equals(resultStatus)) {
			webView.loadUrl("javascript:getpayresult('0','cancel')");
		} else {
			webView.loadUrl("javascript:getpayresult('0','fail')");
		}
	}

	/** 结果形如 resultStatus={9000};memo={...};result={...} */
	private String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		// Example: "resultStatus={6001};memo={}" yields "6001"; the lazy group stops at the first
		// closing brace. A string without a match returns null, which payResult reports as fail.
		Matcher m = Pattern.compile("resultStatus=\\{(.*?)\\}").matcher(result);
		return m.find() ? m.group(1) : null;
	}

	/** 创建订单信息 */
	private String getOrderInfo(String outTradeNo, String subject, String body, String price, String notifyUrl) {
		// Each field is written as key="value", joined by &, in this fixed order; values are
		// appended as passed. Example: price "12.50" becomes &total_fee="12.50". The last five
		// fields are the same for every order.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		sb.append("&return_url=\"m.alipay.com\"");
		return sb.toString();
	}
}
