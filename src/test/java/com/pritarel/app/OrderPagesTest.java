/*
 * Starts the shared web page activity with each fromActivity code and compares the URL it loads
 * with an address on the local test server, along with its top title. Every test logs in first and
 * records the server's base URL, from which each expected address is built. The intent, loaded and
 * title helpers keep each case to a code, its extras and the expected path. The book helper
 * follows a resume page's 预约 button to the order page.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.model.bean.Index_GetDataBase_Bean;
import com.pritarel.app.model.bean.Index_ScanResult_Bean;
import com.pritarel.app.model.bean.advertBean;
import com.pritarel.app.vc.activity.OrderWebViewActivity;
import com.pritarel.app.vc.activity.Order_PayHistory_Activity;
import com.pritarel.app.vc.activity.Order_StopOrder_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** Webview_H5Index_Activity's pages (resume and 预约, the URL each fromActivity builds) and the order screens nothing starts. */
public class OrderPagesTest extends AppTestBase {
	/**
	 * The demo user's query tail, which each order page URL ends with; it matches only after the
	 * login made before every test.
	 */
	private static final String ME = "&userName=13800000000&nickName=小明妈妈";
	private String base;

	/**
	 * Runs before every test: the order URLs need the logged-in user (userId=1 and ME), and base
	 * follows the port the test server got.
	 */
	@Before
	public void login() {
		loginDemo();
		base = "http://127.0.0.1:" + server.getPort();
	}

	@Test
	public void resumePageBooksThatCarer() {
		// A scanned carer (code 2) opens that person's resume by id.
		Index_ScanResult_Bean carer = new Index_ScanResult_Bean();
		carer.setId("121");
		carer.setIdentity("育婴师");
		carer.setIsAttention("true");
		Intent scan = intent(2);
		scan.putExtra("scanResult", carer);
		Webview_H5Index_Activity page = start(Webview_H5Index_Activity.class, scan);
		assertEquals(base + "/khj/user/findUserResume.action?id=121", loaded(page));
		// The expected serverType 育儿保姆 differs from the carer's identity 育婴师, so the page maps one
		// to the other when building the order URL.
		book(page, "/khj/orderMain/interPage.do?userId=1&serverType=育儿保姆&employeeId=121" + ME);

		// Code 10 takes the id from a database bean and the service type from its own extra, and
		// its 预约 carries that type.
		Intent list = intent(10);
		list.putExtra("getDataBaseBean", new Gson().fromJson("{\"id\":\"131\"}", Index_GetDataBase_Bean.class));
		list.putExtra("serverType", "老病陪护");
		page = start(Webview_H5Index_Activity.class, list);
		assertEquals(base + "/khj/user/findUserResume.action?id=131", loaded(page));
		book(page, "/khj/orderMain/interPage.do?userId=1&serverType=老病陪护&employeeId=131" + ME);
	}

	@Test
	public void eachPageLoadsTheUrlBuiltFromTheServerSetting() {
		// Each call gives the title, the expected path, the code and then extras as name/value
		// pairs; codes 1, 4, 5 and 12 need no extras.
		assertPage("合作协议", "/khj/public/findPublicDetail.do?title=服务协议-用户", 1);
		assertPage("常见问题", "/khj/public/findPublicDetail.do?title=常见问题", 4);
		assertPage("服务承诺", "/khj/public/findPublicDetail.do?title=服务承诺", 5);
		assertPage("详情", "/khj/sysMessage/messageDetail.do?id=901", 6, "id", "901");
		assertPage("快速下单", "/khj/orderMain/interPage.do?userId=1&serverType=康护套餐&packageType=术后康复套餐" + ME, 7,
				"packageType", "术后康复套餐");
		// Code 8 sends the id extra as companyId and fuwuType as serverType; no packageType extra
		// is given, so the URL reads packageType=null.
		assertPage("快速下单", "/khj/orderMain/interPage.do?userId=1&serverType=医院陪护&packageType=null&type=1&companyId=801" + ME,
				8, "id", "801", "fuwuType", "医院陪护");
		assertPage("快速下单", "/khj/orderMain/interPage.do?userId=1&serverType=家庭护理&packageType=上门打针输液" + ME, 9,
				"packageType", "上门打针输液");
		assertPage("家庭健康定制", "/khj/orderMain/interPage.do?userId=1&serverType=家庭健康定制" + ME, 12);
		// Code 13 uses the id as employeeId and maps identity 月嫂 to serverType 月嫂母婴.
		assertPage("快速下单", "/khj/orderMain/interPage.do?userId=1&serverType=月嫂母婴&employeeId=101" + ME, 13,
				"identity", "月嫂", "id", "101");
		assertPage("订单详情", "/khj/orderMain/getOrderInfo.do?type=1&id=618", 14, "id", "618");
		assertPage("详情", "/khj/productPackage/findProductPackageByID.do?id=711", 15, "id", "711");
		assertPage("焦虑自评量表", "/khj/healthassets/showPages.action?oper_type=2&carePeopleId=501&createTime=2025-05-01", 16,
				"oper_type", "2", "carePeopleId", "501", "createTime", "2025-05-01");
		assertPage("护理评价", "/khj/healthassets/viewComprehensive.action?carePeopleId=501&isedit=edit", 17, "carePeopleId", "501");
		assertPage("编辑体检报告", "/khj/examination/viewExamination.action?userId=501&createTime=2025-05-01&isedit=edit", 18,
				"userId", "501", "createTime", "2025-05-01", "Look", "edit");

		// Code 11 builds on the same bean and type extras as code 10 but loads the order page
		// directly, with no resume first.
		Intent buy = intent(11);
		buy.putExtra("getDataBaseBean", new Gson().fromJson("{\"id\":\"102\"}", Index_GetDataBase_Bean.class));
		buy.putExtra("serverType", "月嫂母婴");
		Webview_H5Index_Activity page = start(Webview_H5Index_Activity.class, buy);
		assertEquals(base + "/khj/orderMain/interPage.do?userId=1&serverType=月嫂母婴&employeeId=102" + ME, loaded(page));

		// Code 3 with an advert that has a url loads that url unchanged.
		Intent advert = intent(3);
		advert.putExtra("advert", new Gson().fromJson("{\"url\":\"" + base + "/khj/public/findPublicDetail.do?title=资讯\"}", advertBean.class));
		page = start(Webview_H5Index_Activity.class, advert);
		assertEquals(base + "/khj/public/findPublicDetail.do?title=资讯", loaded(page));

		String html = "<p style='color:#e60'>新客立减 10%</p>";
		advert.putExtra("advert", new Gson().fromJson("{\"content\":\"" + html + "\"}", advertBean.class));
		page = start(Webview_H5Index_Activity.class, advert);
		// Content-only adverts are shown through loadData rather than a URL, so the last loadData
		// call is read and its data decoded back to compare with the markup.
		ShadowWebView.LoadData data = shadowOf((WebView) page.findViewById(R.id.webview_index)).getLastLoadData();
		assertEquals("base64", data.encoding); // a plain data URL ends at # and reads % as an escape
		assertEquals(html, new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8));
	}

	@Test
	public void missingDataSaysSoAndCloses() {
		// Each code listed needs some extra; with only fromActivity set, every one must toast 数据有误
		// and finish.
		for (int from : new int[] {2, 3, 6, 7, 8, 9, 10, 11, 13, 14, 15, 17, 18}) {
			Webview_H5Index_Activity page = start(Webview_H5Index_Activity.class, intent(from));
			assertEquals("fromActivity " + from, "数据有误", toast());
			assertTrue(page.isFinishing());
		}
		// With no fromActivity at all the page finishes with 加载错误 instead.
		Intent none = new Intent(MyApplication.myApplication, Webview_H5Index_Activity.class);
		assertTrue(start(Webview_H5Index_Activity.class, none).isFinishing());
		assertEquals("加载错误", toast());
	}

	@Test
	public void screensNothingStartsOpenWithTheirResources() {
		// Started with no intent, the order web page falls back to its own title and a default
		// URL; given title and url extras, it uses those.
		OrderWebViewActivity order = start(OrderWebViewActivity.class, null);
		assertEquals("下单界面", title(order));
		assertEquals("https://www.baidu.com", shadowOf((WebView) order.findViewById(R.id.webview_pbca)).getLastLoadedUrl());
		Intent withUrl = new Intent(MyApplication.myApplication, OrderWebViewActivity.class);
		withUrl.putExtra("title", "下单");
		withUrl.putExtra("url", base + "/khj/orderMain/getOrderInfo.do?type=1&id=601");
		order = start(OrderWebViewActivity.class, withUrl);
		assertEquals("下单", title(order));
		assertEquals(base + "/khj/orderMain/getOrderInfo.do?type=1&id=601",
				shadowOf((WebView) order.findViewById(R.id.webview_pbca)).getLastLoadedUrl());
		// The order screen's 预约 button only toasts 暂定.
		order.findViewById(R.id.btn_yuyue).performClick();
		assertEquals("暂定", toast());

		Order_PayHistory_Activity history = start(Order_PayHistory_Activity.class, null);
		assertEquals("支付记录", title(history));
		// The history rows come from the pull-to-refresh wrapper's inner list; position 1 is read
		// because position 0 of these lists is the refresh header.
		ListView rows = ((PullToRefreshListView) history.findViewById(R.id.lv_data)).getRefreshableView();
		assertEquals(3, rows.getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("订单号: 201601010001", ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString());

		assertEquals("终止订单申请", title(start(Order_StopOrder_Activity.class, null)));
	}

	/**
	 * Checks a resume page's 预约 button, clicks it, and expects the same page to load the order
	 * URL, retitle itself 快速下单 and hide the button.
	 */
	private void book(Webview_H5Index_Activity page, String path) {
		assertEquals("详情", title(page));
		View book = page.findViewById(R.id.btn_yuyue);
		assertEquals(View.VISIBLE, book.getVisibility());
		assertEquals("预约", ((TextView) book).getText().toString());
		book.performClick();
		assertEquals(base + path, loaded(page));
		assertEquals("快速下单", title(page));
		assertEquals(View.GONE, book.getVisibility());
	}

	/**
	 * extras alternate names and values; an odd count makes the last pair read past the array and
	 * throw.
	 */
	private void assertPage(String title, String path, int from, String... extras) {
		Intent intent = intent(from);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Webview_H5Index_Activity page = start(Webview_H5Index_Activity.class, intent);
		assertEquals(base + path, loaded(page));
		assertEquals(title, title(page));
	}

	/**
	 * Each page intent carries only its fromActivity code, with the application as its Context.
	 */
	private static Intent intent(int from) {
		return new Intent(MyApplication.myApplication, Webview_H5Index_Activity.class).putExtra("fromActivity", from);
	}

	/**
	 * The last URL the page's WebView was asked to load, as Robolectric's shadow records it.
	 */
	private static String loaded(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview_index)).getLastLoadedUrl();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_topTitle)).getText().toString();
	}
}
