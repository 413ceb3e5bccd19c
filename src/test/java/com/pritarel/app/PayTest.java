package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.model.bean.advertBean;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;
import com.pritarel.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The order page's pay links (WebViewClientEmb, AlipayUtil, WXPayUtil) and WeChat's answer (WXPayEntryActivity). */
public class PayTest extends AppTestBase {
	/**
	 * Prefix of every pay link; each case appends its own order_Num, money, paycallback and type.
	 */
	private static final String PAY = "khj://pay?action=pay";
	private Webview_H5Index_Activity page;
	private WebView web;
	/**
	 * The URL the page counts as showing, pushed into history before each click.
	 */
	private String shown;

	/** The order page as an in-progress row's 支付 button opens it. */
	@Before
	public void openOrderPage() {
		// Sends the pre-order request to the test server; the property is cleared after each test.
		System.setProperty("wxpay.preorder", "http://127.0.0.1:" + server.getPort() + "/pay/unifiedorder");
		loginDemo();
		Intent intent = new Intent(MyApplication.myApplication, Webview_H5Index_Activity.class);
		intent.putExtra("id", "615");
		intent.putExtra("fromActivity", 14);
		intent.putExtra("dibu", "0");
		page = start(Webview_H5Index_Activity.class, intent);
		web = (WebView) page.findViewById(R.id.webview_index);
		// The starting URL becomes the page shown for the first click.
		shown = loaded();
	}

	@After
	public void defaultPreorder() {
		System.clearProperty("wxpay.preorder");
	}

	@Test
	public void badPayLinksAreReportedAndOtherLinksLoadInside() {
		assertEquals("订单详情", ((TextView) page.findViewById(R.id.tv_topTitle)).getText().toString());
		assertEquals("http://127.0.0.1:" + server.getPort() + "/khj/orderMain/getOrderInfo.do?type=1&id=615", loaded());
		// The opened page registers its WebView on the application.
		assertSame(web, MyApplication.myApplication.webview);

		// Each malformed link is answered with the error for its bad field: no order number, no
		// money, money with a unit, no callback, and type 3.
		assertEquals("javascript:getpayresult('0','order_numerror')", click(PAY + "&money=260&paycallback=/cb&type=1"));
		assertEquals("javascript:getpayresult('0','moneyerror')", click(PAY + "&order_Num=KHJ1&paycallback=/cb&type=1"));
		assertEquals("javascript:getpayresult('0','moneyerror')", click(PAY + "&order_Num=KHJ1&money=260元&paycallback=/cb&type=2"));
		assertEquals("javascript:getpayresult('0','paycallbackerror')", click(PAY + "&order_Num=KHJ1&money=260&type=2"));
		assertEquals("javascript:getpayresult('0','typeerror')", click(PAY + "&order_Num=KHJ1&money=260&paycallback=/cb&type=3"));
		String other = "http://127.0.0.1:" + server.getPort() + "/khj/orderMain/getOrderInfo.do?type=1&id=613";
		// A link that is not a pay link is still taken by the client, which loads it inside the
		// page unchanged.
		assertEquals(other, click(other));
	}

	@Test
	public void alipayAnswersUnpaid() {
		// Type 1 answers unpaid with cancel; the answer arrives later, hence the wait.
		click(PAY + "&order_Num=KHJ202505040615&money=260&paycallback=/khj/orderMain/getOrderInfo.do&type=1");
		waitFor(() -> "javascript:getpayresult('0','cancel')".equals(loaded()));
	}

	@Test
	public void wechatPayGoesThroughUnifiedOrderAndAnswersUnpaid() {
		// Type 2 first fetches a pre-order, then starts the result activity, which toasts, answers
		// the page and finishes.
		click(PAY + "&order_Num=KHJ202505040615&money=260&paycallback=/khj/orderMain/getOrderInfo.do&type=2");
		WXPayEntryActivity result = follow(page, WXPayEntryActivity.class);
		assertEquals("取消支付", toast());
		assertEquals("javascript:getpayresult('0','cancel')", loaded());
		assertTrue(result.isFinishing());
	}

	@Test
	public void wechatRefusedUnifiedOrderReportsFail() {
		// With money=0 the pre-order is refused: fail is reported and no result activity starts.
		click(PAY + "&order_Num=KHJ202505040615&money=0&paycallback=/cb&type=2");
		waitFor(() -> "javascript:getpayresult('0','fail')".equals(loaded()));
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void wechatSuccessAndFailureReachThePage() {
		// Sets the next pay result: 0 leads to 支付成功 and success, and -1 leads to 支付失败:-1 and fail.
		WXAPIFactory.setNextPayResult(0);
		click(PAY + "&order_Num=KHJ202505040615&money=260&paycallback=/cb&type=2");
		WXPayEntryActivity result = follow(page, WXPayEntryActivity.class);
		assertEquals("支付成功", toast());
		assertEquals("javascript:getpayresult('1','success')", loaded());
		assertTrue(result.isFinishing());

		WXAPIFactory.setNextPayResult(-1);
		click(PAY + "&order_Num=KHJ202505040615&money=260&paycallback=/cb&type=2");
		result = follow(page, WXPayEntryActivity.class);
		assertEquals("支付失败:-1", toast());
		assertEquals("javascript:getpayresult('0','fail')", loaded());
		assertTrue(result.isFinishing());
	}

	@Test
	public void payLinksFromOtherSitesAreIgnored() {
		for (String site : new String[] {"http://www.example.com/ad.html", "http://127.0.0.1:1/ad.html"}) {
			Intent intent = new Intent(MyApplication.myApplication, Webview_H5Index_Activity.class).putExtra("fromActivity", 3);
			intent.putExtra("advert", new Gson().fromJson("{\"url\":\"" + site + "\"}", advertBean.class));
			web = (WebView) start(Webview_H5Index_Activity.class, intent).findViewById(R.id.webview_index);
			shown = site;
			assertEquals(site, click(PAY + "&order_Num=KHJ1&money=260&paycallback=/cb&type=3"));
		}
	}

	/** Hands the link to the page shown (javascript: answers leave it there) to its WebViewClient, as the WebView does, and returns what the page then loads. */
	private String click(String url) {
		// Puts the shown URL into history so the client sees which page the link came from; the
		// client must claim every link, as the assertion requires.
		shadowOf(web).pushEntryToHistory(shown);
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		return loaded();
	}

	private String loaded() {
		return shadowOf(web).getLastLoadedUrl();
	}
}
