package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.model.bean.HospitalCare_List_Bean;
import com.pritarel.app.vc.activity.HospitalCare_Detail_Activity;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Index_hospitalcare_Activity;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.vc.fragment.HospitalCare_Map_Fragment;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class HospitalCareTest extends AppTestBase {

	private static Index_hospitalcare_Activity open() {
		Index_Activity home = home();
		home.findViewById(R.id.fl_hospitalcare).performClick();
		Index_hospitalcare_Activity screen = follow(home, Index_hospitalcare_Activity.class);
		// Waits until at least one hospital row is shown below the header.
		waitFor(() -> rows(screen) > 0);
		return screen;
	}

	private static int rows(Index_hospitalcare_Activity screen) {
		return list(screen, R.id.pl_search_list).getCount() - 1;
	}

	@Test
	public void listRowOpensDetailAndBookingNeedsLogin() {
		Index_hospitalcare_Activity screen = open();
		assertEquals(4, rows(screen));
		// The tapped row opens the detail screen, whose company name, phone and distance come from
		// that hospital's record.
		clickRow(list(screen, R.id.pl_search_list), "广州市第一人民医院");
		HospitalCare_Detail_Activity detail = follow(screen, HospitalCare_Detail_Activity.class);
		assertEquals("康护家陪护中心(市一院)", text(detail, R.id.tv_company_name));
		assertEquals("电话：020-81000001", text(detail, R.id.tv_phone));
		assertEquals("距离：0.7km", text(detail, R.id.tv_distance));

		// 预约 while logged out: login, then the app goes on to the order page
		detail.findViewById(R.id.btn_yuyue).performClick();
		Login_Index_Activity login = follow(detail, Login_Index_Activity.class);
		assertLogin(login.getIntent(), Webview_H5Index_Activity.class);
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		// Logging in with the demo phone and password opens home. Home then starts the order page,
		// which is why nextStarted is called on it.
		login.findViewById(R.id.btn_login).performClick();
		Intent order = nextStarted(follow(login, Index_Activity.class));
		assertEquals(8, order.getIntExtra("fromActivity", -1));
		// The order URL carries companyId=801, the company of the hospital just viewed.
		assertTrue(loadedUrl(order).contains("/khj/orderMain/interPage.do?userId=1&serverType=医院陪护&packageType=null&type=1&companyId=801&"));
	}

	@Test
	public void searchCityAndPaging() {
		Index_hospitalcare_Activity screen = open();
		PullToRefreshListView pl = (PullToRefreshListView) screen.findViewById(R.id.pl_search_list);
		// Pulling up at the end shows the no-results toast but keeps the 4 rows. Pulling down
		// reloads the same 4.
		pull(pl, false);
		assertEquals("没有找到相关医院", toast());
		assertEquals("the end of the list keeps the rows", 4, rows(screen));
		pull(pl, true);
		assertEquals(4, rows(screen));
		List<String> sent = whileServerFails(() -> {
			pull(pl, false);
			pull(pl, false);
		});
		// sent.get(1) is the second POST body. Its offset=2 shows the failed page was requested
		// again rather than skipped.
		assertTrue("a failed pull-up is asked for again", sent.get(1).contains("&offset=2&"));

		EditText search = (EditText) screen.findViewById(R.id.et_content);
		search.setText("中山");
		screen.findViewById(R.id.tv_search).performClick();
		// The keyword 中山 leaves a single hospital.
		waitFor(() -> rows(screen) == 1 && firstRowShows(list(screen, R.id.pl_search_list), "中山大学附属第一医院"));

		MyApplication.myApplication.getLocationBean().setUserSelectedCity("深圳市");
		search.setText("");
		// With 深圳市 selected and the keyword cleared, the search returns that city's only hospital.
		screen.findViewById(R.id.tv_search).performClick();
		waitFor(() -> rows(screen) == 1 && firstRowShows(list(screen, R.id.pl_search_list), "深圳市人民医院"));
	}

	@Test
	public void mapMarkersPopupsAndDetail() {
		Index_hospitalcare_Activity screen = open();
		View mode = screen.findViewById(R.id.btn_topRight);
		// The mode button toggles the map: its label reads 切换模式 while the map shows and 地图模式 after
		// returning, when the map frame is GONE.
		mode.performClick();
		assertEquals("切换模式", text(screen, R.id.btn_topRight));
		MapView map = (MapView) screen.findViewById(R.id.bmapView);
		// all five hospitals (the map sends no city) and the own position
		waitFor(() -> map.getChildCount() == 6);

		// Tapping a marker adds its popup as child 6. The own-position popup starts nothing when
		// tapped.
		map.getChildAt(0).performClick(); // own position: its popup opens nothing
		map.getChildAt(6).performClick();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		// Tapping another marker replaces the popup instead of adding one, so the count stays at
		// 7.
		map.getChildAt(1).performClick(); // nearest hospital, popup replaced
		assertEquals(7, map.getChildCount());
		// The hospital popup opens the detail screen with that hospital's bean, id 801.
		map.getChildAt(6).performClick();
		Intent detail = nextStarted(screen);
		assertEquals(HospitalCare_Detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("801", ((HospitalCare_List_Bean) detail.getSerializableExtra("bean")).getId());
		map.getChildAt(1).performClick(); // the same marker again hides the popup
		assertEquals(6, map.getChildCount());

		mode.performClick();
		assertEquals("地图模式", text(screen, R.id.btn_topRight));
		assertEquals(View.GONE, screen.findViewById(R.id.fl_index_map).getVisibility());
	}

	@Test
	public void unusedMapFragmentShowsItsMarkers() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment is added to a bare host, and its map shows 2 children once it is laid out.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HospitalCare_Map_Fragment()).commit();
		waitFor(() -> host.findViewById(R.id.bmapView) != null);
		assertEquals(2, ((MapView) host.findViewById(R.id.bmapView)).getChildCount());
	}
}
