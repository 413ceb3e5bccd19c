package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.views.wheelview.WheelView;
import com.google.gson.Gson;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.model.bean.advertBean;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Index_HomeCare_Activity;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.vc.activity.WelcomeActivity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class IndexHomeTest extends AppTestBase {

	@Test
	public void bannersOpenTheirAdverts() {
		RuntimeEnvironment.getApplication().getSharedPreferences("khj", Context.MODE_PRIVATE).edit().putString("isfirst", "false").commit();
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		Index_Activity home = follow(welcome, Index_Activity.class);
		waitFor(() -> home.findViewById(R.id.vp_index_viewpaper) != null);
		ViewPager banners = (ViewPager) home.findViewById(R.id.vp_index_viewpaper);
		assertEquals(2, banners.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.iv_discover_banner).getVisibility());

		bannerPage(banners, 0).performClick();
		Intent first = nextStarted(home);
		assertEquals(3, first.getIntExtra("fromActivity", -1));
		assertEquals("https://example.com/khj/spring", loadedUrl(first));

		bannerPage(banners, 1).performClick();
		Webview_H5Index_Activity page = start(Webview_H5Index_Activity.class, nextStarted(home));
		assertEquals("详情", ((TextView) page.findViewById(R.id.tv_topTitle)).getText().toString());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_index)).getLastLoadData().data.contains("新用户礼"));

		// an advert whose url is no web address, or that has neither url nor content
		for (String url : Arrays.asList("ftp://example.com/a", "")) {
			advertBean bad = new Gson().fromJson("{\"url\":\"" + url + "\",\"content\":\"\"}", advertBean.class);
			Intent intent = new Intent(home, Webview_H5Index_Activity.class).putExtra("fromActivity", 3).putExtra("advert", bad);
			page = start(Webview_H5Index_Activity.class, intent);
			assertEquals("数据有误", toast());
			assertTrue(page.isFinishing());
		}
	}

	private static View bannerPage(ViewPager banners, int position) {
		for (int i = 0; i < banners.getChildCount(); i++) {
			if (Integer.valueOf(position).equals(banners.getChildAt(i).getTag())) {
				return banners.getChildAt(i);
			}
		}
		throw new AssertionError("no banner page " + position);
	}

	@Test
	public void citySwitchSetsTitleAndListCity() {
		Index_Activity home = home();
		TextView city = (TextView) home.findViewById(R.id.tv_topLeft);
		assertEquals("广州市", city.getText().toString());

		city.performClick();
		pickCity("广东省", "深圳市");
		popup().findViewById(R.id.btn_cancel).performClick();
		assertEquals("广州市", city.getText().toString());

		city.performClick();
		assertEquals("城市", ((TextView) popup().findViewById(R.id.tv_title)).getText().toString());
		pickCity("广东省", "深圳市");
		popup().findViewById(R.id.btn_confirm).performClick();
		assertEquals("切换成功", toast());
		assertEquals("深圳市", city.getText().toString());
		assertEquals("深圳市", MyApplication.myApplication.getLocationBean().getUserSelectedCity());

		// the lists now ask for the selected city
		home.findViewById(R.id.fl_homecare).performClick();
		Index_HomeCare_Activity homeCare = follow(home, Index_HomeCare_Activity.class);
		waitFor(() -> findText(homeCare.findViewById(R.id.pl_homecare_list), "上门采血") != null);
		assertEquals(null, findText(homeCare.findViewById(R.id.pl_homecare_list), "上门打针输液"));
	}

	private static void pickCity(String province, String city) {
		MyApplication app = MyApplication.myApplication;
		((WheelView) popup().findViewById(R.id.wheelView_1)).setCurrentItem(Arrays.asList(app.getmProvinceDatas()).indexOf(province));
		((WheelView) popup().findViewById(R.id.wheelView_2)).setCurrentItem(Arrays.asList(app.getmCitisDatasMap().get(province)).indexOf(city));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
		Index_Activity home = home();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再点击一次将退出康护家哦！", toast());
		Thread.sleep(2300);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse("a second press after two seconds counts as a first one", home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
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
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000001", call.getDataString());

		home.findViewById(R.id.fl_homehealth).performClick();
		Intent login = nextStarted(home);
		assertEquals(Login_Index_Activity.class.getName(), login.getComponent().getClassName());
		assertEquals(Index_Activity.class, login.getSerializableExtra("ToActivity"));
		assertEquals(12, login.getIntExtra("fromActivity", -1));
		home.findViewById(R.id.fl_systemnotice).performClick();
		assertEquals(Index_Activity.class, nextStarted(home).getSerializableExtra("ToActivity"));
		home.findViewById(R.id.iv_topRight).performClick();
		assertEquals(Index_Activity.class, nextStarted(home).getSerializableExtra("ToActivity"));

		loginDemo();
		home.findViewById(R.id.fl_homehealth).performClick();
		assertTrue(loadedUrl(nextStarted(home)).endsWith(
				"/khj/orderMain/interPage.do?userId=1&serverType=家庭健康定制&userName=13800000000&nickName=小明妈妈"));
	}
}
