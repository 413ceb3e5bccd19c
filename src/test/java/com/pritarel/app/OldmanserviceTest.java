/*
 * Drives the elder-care station screens from the home screen. The home tile opens the station
 * list, a list row opens a station's detail, and the detail's region picker returns a district
 * whose stations replace the ones shown. The open and detail helpers hand each test a screen whose
 * list or header has already arrived, so the checks start from loaded data. The tests check
 * counts, the intents started and their extras, the map's markers, and the text each screen shows
 * after every step.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.pritarel.app.model.bean.HospitalCare_List_Bean;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Index_Oldmanservice_Activity;
import com.pritarel.app.vc.activity.Oldmanservice_ChoiceCity_Activity;
import com.pritarel.app.vc.activity.Oldmanservice_Detail_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class OldmanserviceTest extends AppTestBase {

	/**
	 * Clicks the home screen's elder-care tile and takes the activity that click started. The
	 * wait's condition is a list count above one, because the list holds one entry that is not a
	 * station and the checks below subtract it.
	 */
	private static Index_Oldmanservice_Activity open() {
		Index_Activity home = home();
		home.findViewById(R.id.fl_oldmanservice).performClick();
		Index_Oldmanservice_Activity screen = follow(home, Index_Oldmanservice_Activity.class);
		waitFor(() -> list(screen, R.id.pl_search_list).getCount() > 1);
		return screen;
	}

	/** The station detail opened from its list row, with its header loaded. */
	private static Oldmanservice_Detail_Activity detail(String station) {
		Index_Oldmanservice_Activity screen = open();
		clickRow(list(screen, R.id.pl_search_list), station);
		Oldmanservice_Detail_Activity detail = follow(screen, Oldmanservice_Detail_Activity.class);
		// The detail counts as loaded once its name field shows the station whose row was clicked.
		waitFor(() -> station.equals(text(detail, R.id.tv_name)));
		return detail;
	}

	@Test
	public void listDetailServicesAndBooking() {
		Index_Oldmanservice_Activity screen = open();
		// Four stations: the list count less its one extra entry.
		assertEquals(4, list(screen, R.id.pl_search_list).getCount() - 1);
		// Books from the list before any login, so the started intent must be a login redirect
		// toward the web page, carrying 养老服务 as the service type.
		row(list(screen, R.id.pl_search_list), "越秀康乐养老站").findViewById(R.id.tv_buy).performClick();
		Intent login = nextStarted(screen);
		assertLogin(login, Webview_H5Index_Activity.class);
		assertEquals("养老服务", login.getStringExtra("fuwuType"));

		Oldmanservice_Detail_Activity detail = detail("天河长者服务站");
		// The address button shows the current station's name.
		assertEquals("天河长者服务站", text(detail, R.id.tv_addr));
		ListView services = list(detail, R.id.pl_oldmanservice_list);
		// Two service rows; this list's count carries two entries that are not services.
		assertEquals(2, services.getCount() - 2);
		clickRow(services, "日间照料");
		Intent page = nextStarted(detail);
		// Tapping a service row opens the package page (fromActivity 15), whose URL ends with that
		// package's lookup by id.
		assertEquals(15, page.getIntExtra("fromActivity", -1));
		assertTrue(loadedUrl(page).endsWith("/khj/productPackage/findProductPackageByID.do?id=721"));

		// After login, the row's buy button starts the order page (fromActivity 8) instead of a
		// login, with service, package, type and company in the query.
		loginDemo();
		row(services, "助浴服务").findViewById(R.id.tv_buy).performClick();
		Intent order = nextStarted(detail);
		assertEquals(8, order.getIntExtra("fromActivity", -1));
		assertTrue(loadedUrl(order).contains("serverType=居家养老&packageType=助浴服务&type=1&companyId=811&"));
	}

	@Test
	public void mapShowsElderCareStations() {
		Index_Oldmanservice_Activity screen = open();
		screen.findViewById(R.id.btn_topRight).performClick();
		MapView map = (MapView) screen.findViewById(R.id.bmapView);
		// The map counts as ready at six children: the own position plus one marker for each of
		// the five stations.
		waitFor(() -> map.getChildCount() == 6);
		// Collects the company name carried by each detail intent, so the set proves the five
		// markers open five different stations.
		Set<String> shown = new HashSet<String>();
		for (int i = 1; i < 6; i++) { // 0 is the own position
			map.getChildAt(i).performClick();
			map.getChildAt(6).performClick(); // its popup
			Intent detail = nextStarted(screen);
			assertEquals(Oldmanservice_Detail_Activity.class.getName(), detail.getComponent().getClassName());
			shown.add(((HospitalCare_List_Bean) detail.getSerializableExtra("bean")).getCompany_name());
		}
		assertEquals(new HashSet<String>(Arrays.asList("天河长者服务站", "五山颐康中心", "越秀康乐养老站", "海珠幸福里长者家园",
				"禅城乐龄服务中心")), shown);
	}

	@Test
	public void pickerResultWithoutDistrictChangesNothing() {
		// The top-right button opens the region picker. Answering it with RESULT_OK but an intent
		// with no district must leave both the button label and the station unchanged.
		Oldmanservice_Detail_Activity detail = detail("天河长者服务站");
		detail.findViewById(R.id.btn_topRight).performClick();
		shadowOf(detail).receiveResult(nextStarted(detail), Activity.RESULT_OK, new Intent());
		assertEquals("地区", text(detail, R.id.btn_topRight));
		assertEquals("天河长者服务站", text(detail, R.id.tv_addr));
	}

	@Test
	public void regionPickerLoadsStationsOfDistrict() throws InterruptedException {
		Oldmanservice_Detail_Activity detail = detail("越秀康乐养老站");
		// Before any district is picked, tapping the address only toasts a request to choose a
		// region.
		detail.findViewById(R.id.tv_addr).performClick();
		assertEquals("请先选择地区", toast());

		detail.findViewById(R.id.btn_topRight).performClick();
		Intent pick = nextStarted(detail);
		// The picker is started by hand from the intent the detail sent, and its title shows the
		// current station's city and district.
		Oldmanservice_ChoiceCity_Activity choice = start(Oldmanservice_ChoiceCity_Activity.class, pick);
		assertEquals("广州市  越秀区", text(choice, R.id.tv_topTitle));
		ExpandableListView regions = choice.getExpandableListView();
		// Two entries at first; clicking the city expands it to show its districts, and clicking a
		// district finishes the picker with RESULT_OK.
		waitFor(() -> regions.getCount() == 2);
		clickRow(regions, "广州市");
		clickRow(regions, "天河区");
		assertTrue(choice.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());

		// Delivers the picker's result to the detail as the system would.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		// The popup counts as loaded once it lists a station of the new district.
		waitFor(() -> popup() != null && findText(popup(), "五山颐康中心") != null);
		assertEquals("广州市 天河区", text(detail, R.id.btn_topRight));
		assertEquals("天河长者服务站", text(detail, R.id.tv_addr));
		// both district lists load the first station; let those answers land before picking another
		waitFor(() -> "天河长者服务站".equals(text(detail, R.id.tv_name)));
		// A fixed pause, then one more pass through waitFor with a condition already true, before
		// the second station is clicked.
		Thread.sleep(300);
		waitFor(() -> true);
		// Picking the second station reloads name, address and services; finding the 长者饭堂 row
		// checks that the services list changed with it.
		findText(popup(), "五山颐康中心").performClick();
		waitFor(() -> "五山颐康中心".equals(text(detail, R.id.tv_name)));
		assertEquals("五山颐康中心", text(detail, R.id.tv_addr));
		row(list(detail, R.id.pl_oldmanservice_list), "长者饭堂");
	}
}
