/*
 * Starts an in-app WeChat payment in two stages. payWithWeChat builds a parameter map, signs it,
 * writes it as flat XML and posts it to the pre-order address on a background thread, then hands
 * the reply to onPreOrder on the main thread through the main-looper handler. onPreOrder reads
 * return_code and prepay_id from the reply. If either is missing or bad, it calls the page's
 * getpayresult script with a failure. Otherwise it builds and signs a PayReq and sends it through
 * the WeChat SDK. getSign, md5 and getNonceStr serve both stages.
 */
package com.pritarel.app.webview.wxpayutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.MyLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微信支付：统一下单获取 prepay_id，再调起微信支付；结果由 WXPayEntryActivity 回传网页
 */
public class WXPayUtil {
	/**
	 * Used only when the pre-order succeeds, as the context for creating the WeChat API object.
	 */
	private Activity activity;
	/**
	 * Bound to the main looper, so onPreOrder, and the web view call in payFail, run on the UI
	 * thread even though the reply arrives on a worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public WXPayUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param body 商品描述
	 * @param notifyUrl 支付结果通知地址
	 * @param outTradeNo 商户订单号
	 * @param totalFeeFen 金额（分）
	 */
	public void payWithWeChat(String body, String notifyUrl, String outTradeNo, String totalFeeFen) {
		// A TreeMap keeps the keys in ascending order. getSign needs that order, and toXml writes
		// the tags in the same order.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", Constants.APP_ID);
		params.put("mch_id", Constants.MCH_ID);
		params.put("nonce_str", getNonceStr());
		params.put("body", body);
		params.put("out_trade_no", outTradeNo);
		params.put("total_fee", totalFeeFen);
		params.put("spbill_create_ip", "127.0.0.1");
		params.put("notify_url", notifyUrl);
		params.put("trade_type", "APP");
		// The sign is computed before it is put, so it is not part of its own input. It must stay
		// the last entry added.
		params.put("sign", getSign(params));
		final String xml = toXml(params);
		// The wxpay.preorder system property, when set, replaces the pre-order address, so the
		// request can be pointed at a local server.
		final String url = System.getProperty("wxpay.preorder", Constants.PreOrder_URL);
		MyLog.i("test", "wxpay preorder=" + xml);
		// Network I/O runs off the main thread, since Android rejects network calls on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any failure leaves reply null, and onPreOrder still runs. getXmlValue returns
				// null for a null reply, so that case ends in payFail.
				String reply = null;
				try {
					reply = post(url, xml);
				} catch (Exception e) {
					MyLog.i("test", "wxpay preorder failed: " + e);
				}
				final String result = reply;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPreOrder(result);
					}
				});
			}
		}).start();
	}

	/** 统一下单返回 */
	private void onPreOrder(String reply) {
		MyLog.i("test", "wxpay preorder reply=" + reply);
		String prepayId = getXmlValue(reply, "prepay_id");
		// A null reply, any return_code other than SUCCESS, or a missing or empty prepay_id all
		// end in payFail, and nothing is sent to WeChat.
		if (!"SUCCESS".equals(getXmlValue(reply, "return_code")) || prepayId == null || prepayId.length() == 0) {
			payFail();
			return;
		}
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = getNonceStr();
		// Seconds since the epoch, from integer division: 1234567 ms gives "1234".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The client signature uses its own lower-case key names, not the PayReq field names. The
		// TreeMap orders them appid, noncestr, package, partnerid, prepayid, timestamp.
		Map<String, String> signParams = new TreeMap<String, String>();
		signParams.put("appid", req.appId);
		signParams.put("noncestr", req.nonceStr);
		signParams.put("package", req.packageValue);
		signParams.put("partnerid", req.partnerId);
		signParams.put("prepayid", req.prepayId);
		signParams.put("timestamp", req.timeStamp);
		req.sign = getSign(signParams);

		IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
		// The app id is registered with the SDK before sendReq, on the API object just created.
		api.registerApp(Constants.APP_ID);
		api.sendReq(req);
	}

	private void payFail() {
		// Does nothing when the application or its web view is absent. Otherwise it reports code
		// '0' and 'fail' to the page's getpayresult function.
		if (MyApplication.myApplication != null && MyApplication.myApplication.webview != null) {
			MyApplication.myApplication.webview.loadUrl("javascript:getpayresult('0','fail')");
		}
	}

	/** 签名：参数按 key 排序拼成 k=v&...&key=API_KEY，MD5 后转大写（空值不参与） */
	private String getSign(Map<String, String> sortedParams) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
			// Null and empty values are skipped, and key= is appended last, outside the sorted
			// order: {a=1, b="", c=3} with key K signs "a=1&c=3&key=K".
			if (entry.getValue() != null && entry.getValue().length() > 0) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		sb.append("key=").append(Constants.API_KEY);
		// md5 gives lower-case hex, so the sign is upper-cased afterwards.
		return md5(sb.toString()).toUpperCase();
	}

	private String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff", and %02x
				// pads 10 to "0a". The result is always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Checked exceptions from the digest or encoding lookup are rethrown unchecked, so
			// they reach getSign's caller.
			throw new RuntimeException(e);
		}
	}

	private String getNonceStr() {
		// A random UUID without its hyphens leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Each entry becomes <key>value</key> inside one <xml> root, in the map's key order, with
	 * values written as they are.
	 */
	private String toXml(Map<String, String> params) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append('<').append(entry.getKey()).append('>');
			sb.append(entry.getValue());
			sb.append("</").append(entry.getKey()).append('>');
		}
		sb.append("</xml>");
		return sb.toString();
	}

	/** 取 <tag>value</tag> 或 <tag><![CDATA[value]]></tag> 的值 */
	private String getXmlValue(String xml, String tag) {
		if (xml == null) {
			return null;
		}
		// The CDATA wrapper is optional. The lazy group stops at the first closing tag, and DOTALL
		// lets the value span lines: <prepay_id><![CDATA[wx1]]></prepay_id> gives "wx1".
		Matcher m = Pattern.compile("<" + tag + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + tag + ">", Pattern.DOTALL).matcher(xml);
		// Only the first match counts. A missing tag gives null.
		return m.find() ? m.group(1).trim() : null;
	}

	private String post(String url, String xml) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each give up after 15 seconds.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(xml.getBytes("UTF-8"));
			// The output stream is closed before getResponseCode, so the whole body is sent before
			// the status is read.
			out.close();
			int code = conn.getResponseCode();
			// A status outside 200 to 299 becomes an exception, which payWithWeChat turns into a
			// null reply.
			if (code < 200 || code >= 300) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// The body is read in 4 KB chunks until read returns -1.
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// In finally, so the connection is released on both success and failure.
			conn.disconnect();
		}
	}
}
