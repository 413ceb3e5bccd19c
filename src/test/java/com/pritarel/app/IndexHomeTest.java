/*
 * Robolectric tests of the home screen. They cover banners that open adverts in the web page
 * screen, the city picker popup that sets the title and the city the lists ask for, a double back
 * press that exits, and the info pages, hotline and login-gated entries. Each test gets a home
 * screen from the welcome screen or from home(). It then clicks views and checks the next started
 * intent, the toast or the page the web screen loaded. A sign-in made by loginDemo() holds for the
 * clicks after it in the same test.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.common.views.wheelview.WheelView;
import com.google.gson.Gson;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.model.bean.advertBean;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Index_HomeCare_Activity;
import com.pritarel.app.vc.activity.WelcomeActivity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class IndexHomeTest extends AppTestBase {

	@Test
	public void bannersOpenTheirAdverts() {
		// Setting "isfirst" to "false" in the "khj" preferences before the welcome screen starts
		// lets it go on to the home screen, which the follow call expects.
		RuntimeEnvironment.getApplication().getSharedPreferences("khj", Context.MODE_PRIVATE).edit().putString("isfirst", "false").commit();
		Index_Activity home = follow(start(WelcomeActivity.class, null), Index_Activity.class);
		waitFor(() -> home.findViewById(R.id.vp_index_viewpaper) != null);
		ViewPager banners = (ViewPager) home.findViewById(R.id.vp_index_viewpaper);
		// The banner data gives two pages, tagged 0 and 1 by position, and the clicks below find
		// them by those tags.
		assertEquals(2, banners.getAdapter().getCount());

		banners.findViewWithTag(0).performClick();
		Intent first = nextStarted(home);
		// The first banner carries a url, so its click opens a page with fromActivity 3 and that
		// url loaded.
		assertEquals(3, first.getIntExtra("fromActivity", -1));
		assertEquals("https://example.com/khj/spring", loadedUrl(first));
		banners.findViewWithTag(1).performClick();
		// The second banner has content instead of a url, so the web screen gets it through
		// loadData rather than loadUrl.
		Webview_H5Index_Activity page = start(Webview_H5Index_Activity.class, nextStarted(home));
		// The loaded data is base64 text, so it is decoded as UTF-8 before the substring check.
		String ad = shadowOf((WebView) page.findViewById(R.id.webview_index)).getLastLoadData().data; // base64
		assertTrue(new String(Base64.decode(ad, Base64.DEFAULT), StandardCharsets.UTF_8).contains("新用户礼"));

		// an advert whose url is no web address, or that has neither url nor content
		for (String url : Arrays.asList("ftp://example.com/a", "")) {
			// Gson builds each advert with an empty content and a url that is either a non-web
			// scheme or empty, and both cases must toast the error and finish the web screen.
			advertBean bad = new Gson().fromJson("{\"url\":\"" + url + "\",\"content\":\"\"}", advertBean.class);
			page = start(Webview_H5Index_Activity.class, new Intent(home, Webview_H5Index_Activity.class)
					.putExtra("fromActivity", 3).putExtra("advert", bad));
			assertEquals("数据有误", toast());
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void citySwitchSetsTitleAndListCity() {
		Index_Activity home = home();
		View city = home.findViewById(R.id.tv_topLeft);
		// Before any choice the title shows the default city.
		assertEquals("广州市", text(home, R.id.tv_topLeft));
		city.performClick();
		pickCity("广东省", "深圳市");
		// Cancel drops the wheel choice, so the title keeps the old city.
		popup().findViewById(R.id.btn_cancel).performClick();
		assertEquals("广州市", text(home, R.id.tv_topLeft));

		city.performClick();
		pickCity("广东省", "深圳市");
		popup().findViewById(R.id.btn_confirm).performClick();
		assertEquals("切换成功", toast());
		assertEquals("深圳市", text(home, R.id.tv_topLeft));
		// Confirm writes the city both to the title and to the application's location bean, which
		// later list requests read.
		assertEquals("深圳市", MyApplication.myApplication.getLocationBean().getUserSelectedCity());

		// the lists now ask for the selected city
		home.findViewById(R.id.fl_homecare).performClick();
		Index_HomeCare_Activity homeCare = follow(home, Index_HomeCare_Activity.class);
		// The home care list must reach two rows for the chosen city before the row lookup.
		waitFor(() -> list(homeCare, R.id.pl_homecare_list).getCount() == 2);
		row(list(homeCare, R.id.pl_homecare_list), "上门采血");
	}

	/**
	 * Each wheel is set to the index of the name in the application's province array and in that
	 * province's city array, and indexOf gives -1 for a name that is absent, so callers must pass
	 * names present in that data.
	 */
	private static void pickCity(String province, String city) {
		MyApplication app = MyApplication.myApplication;
		((WheelView) popup().findViewById(R.id.wheelView_1)).setCurrentItem(Arrays.asList(app.getmProvinceDatas()).indexOf(province));
		((WheelView) popup().findViewById(R.id.wheelView_2)).setCurrentItem(Arrays.asList(app.getmCitisDatasMap().get(province)).indexOf(city));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
		Index_Activity home = home();
		// The same key-down event is sent three times, and the 2300 ms sleep runs past the
		// two-second window, so the second press opens a new window and the third one, right after
		// it, exits.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertEquals("再点击一次将退出康护家哦！", toast());
		Thread.sleep(2300);
		home.dispatchKeyEvent(back);
		assertFalse("a second press after two seconds counts as a first one", home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void pagesHotlineAndLoginRedirects() {
		Index_Activity home = home();
		home.findViewById(R.id.tv_question).performClick();
		assertTrue(loadedUrl(nextStarted(home)).endsWith("/khj/public/findPublicDetail.do?title=常见问题"));
		home.findViewById(R.id.tv_service).performClick();
		assertTrue(loadedUrl(nextStarted(home)).endsWith("/khj/public/findPublicDetail.do?title=服务承诺"));
		home.findViewById(R.id.rl_phone).performClick();
		Intent call = nextStarted(home);
		// CALL_PHONE is not granted in this environment, so the hotline opens the dialer with
		// ACTION_DIAL instead of calling.
		assertEquals("without CALL_PHONE granted the dialer opens", Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4000000001", call.getDataString());

		// Signed out, the health entry, the notices and the top-right button each lead to login
		// with Index_Activity to return to, and the health entry also adds fromActivity 12.
		home.findViewById(R.id.fl_homehealth).performClick();
		Intent login = nextStarted(home);
		assertLogin(login, Index_Activity.class);
		assertEquals(12, login.getIntExtra("fromActivity", -1));
		for (int needsLogin : new int[] {R.id.fl_systemnotice, R.id.iv_topRight}) {
			home.findViewById(needsLogin).performClick();
			assertLogin(nextStarted(home), Index_Activity.class);
		}

		// After loginDemo the same health entry opens the order page directly, with the signed-in
		// user's id and names in the query.
		loginDemo();
		home.findViewById(R.id.fl_homehealth).performClick();
		assertTrue(loadedUrl(nextStarted(home)).endsWith(
				"/khj/orderMain/interPage.do?userId=1&serverType=家庭健康定制&userName=13800000000&nickName=小明妈妈"));
	}
}
