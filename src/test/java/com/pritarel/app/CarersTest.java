/*
 * Exercises the carer list screen that three home tiles open, each with its own title, level label
 * and first carer. open waits for the first page, and assertRows waits on the list again after
 * each sort, search or grade pick, because answers arrive from a background thread. The tests
 * cover paging, the price and distance sorts and their colours, a keyword search, the grade popup
 * and each row's actions: resume, order, dial and follow. They also check how logging in changes
 * where those taps lead.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Index_ChildCare_Activity;
import com.pritarel.app.vc.activity.Index_OldCare_Activity;
import com.pritarel.app.vc.activity.index_ChildCareFirstMonth_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CarersTest extends AppTestBase {

	private static index_ChildCareFirstMonth_Activity open(int tile) {
		Index_Activity home = home();
		home.findViewById(tile).performClick();
		index_ChildCareFirstMonth_Activity screen = follow(home, index_ChildCareFirstMonth_Activity.class);
		// Above 1 means a data row has arrived beyond the refresh header.
		waitFor(() -> list(screen).getCount() > 1);
		return screen;
	}

	private static ListView list(Activity screen) {
		return list(screen, R.id.pl_childcarefirstmonth_list);
	}

	/** Waits for the list to show the given number of rows, the named carer first. */
	private static void assertRows(Activity screen, int rows, String first) {
		// Count and first row are rechecked on every looper pass, so a reload after a sort or
		// search is waited for instead of reading the old list.
		waitFor(() -> list(screen).getCount() - 1 == rows && firstRowShows(list(screen), first));
	}

	/** The sort label that was tapped is coloured, the other two are black. */
	private static void assertColoured(Activity screen, int label) {
		for (int id : new int[] {R.id.tv_prize, R.id.tv_distance, R.id.tv_level}) {
			// The tapped label gets maincolor and the other two black, compared as resolved colour
			// values.
			assertEquals(screen.getResources().getColor(id == label ? R.color.maincolor : R.color.black),
					((TextView) screen.findViewById(id)).getCurrentTextColor());
		}
	}

	@Test
	public void threeTilesOpenTheirCarers() {
		int[] tiles = {R.id.fl_childcarefirstmonth, R.id.fl_childcare, R.id.fl_oldcare};
		String[][] expected = {{"月嫂母婴", "月嫂等级", "黄丽娟"}, {"育儿保姆", "育婴师等级", "李淑珍"}, {"老病陪护", "康护师等级", "黄月琴"}};
		for (int i = 0; i < 3; i++) {
			Activity screen = open(tiles[i]);
			assertEquals(expected[i][0] + expected[i][1], text(screen, R.id.tv_topTitle) + text(screen, R.id.tv_level));
			// The first tile's seed fills a whole first page of 10 rows, while the other two have
			// 3 carers each.
			assertRows(screen, i == 0 ? 10 : 3, expected[i][2]);
		}
		// screens nothing starts open with their resources
		for (Activity unused : new Activity[] {start(Index_ChildCare_Activity.class, null), start(Index_OldCare_Activity.class, null)}) {
			// The alternation accepts either title and label pair, so each screen must show one of
			// the two exactly.
			assertTrue((text(unused, R.id.tv_topTitle) + text(unused, R.id.tv_level)).matches("育儿保姆育婴师等级|老病陪护康护师等级"));
		}
	}

	@Test
	public void pagingSortSearchAndGrades() {
		Activity screen = open(R.id.fl_childcarefirstmonth);
		PullToRefreshListView pl = (PullToRefreshListView) screen.findViewById(R.id.pl_childcarefirstmonth_list);
		assertRows(screen, 10, "黄丽娟");
		assertEquals("￥7000元/月", ((TextView) row(list(screen), "黄丽娟").findViewById(R.id.tv_prize)).getText().toString());
		// The first pull-up adds the last 3 rows (10 to 13). The second finds nothing more.
		pull(pl, false);
		assertEquals(13, list(screen).getCount() - 1);
		pull(pl, false);
		assertEquals("the end of the list keeps the rows", 13, list(screen).getCount() - 1);

		screen.findViewById(R.id.fl_prize).performClick();
		assertEquals("价格最高", text(screen, R.id.tv_prize));
		assertRows(screen, 10, "马雪梅");
		pull(pl, false);
		// Re-sorting resets paging, so one pull-up again brings 10 + 3 = 13.
		assertEquals("after a new order, paging starts again at page 2", 13, list(screen).getCount() - 1);
		screen.findViewById(R.id.fl_distance).performClick();
		assertColoured(screen, R.id.tv_distance);
		assertRows(screen, 10, "李美玲");
		pull(pl, false);
		assertEquals(13, list(screen).getCount() - 1);
		// A second tap on the distance label reverses its order, moving the first row from 李美玲 to
		// 陈玉兰. The price label likewise changes from 价格最高 to 价格最低 on its next tap.
		screen.findViewById(R.id.fl_distance).performClick();
		assertRows(screen, 10, "陈玉兰");
		screen.findViewById(R.id.fl_prize).performClick();
		assertColoured(screen, R.id.tv_prize);
		assertEquals("价格最低", text(screen, R.id.tv_prize));
		assertRows(screen, 10, "黄丽娟");

		((EditText) screen.findViewById(R.id.et_content)).setText("月子餐");
		// The keyword 月子餐 narrows the list to 8 carers, with 黄丽娟 still first.
		screen.findViewById(R.id.tv_search).performClick();
		assertRows(screen, 8, "黄丽娟");

		// The grade popup lists the grades. After the search, picking 银牌 sets the label and leaves
		// 4 rows.
		screen.findViewById(R.id.fl_level).performClick();
		assertTrue(findText(popup(), "金牌") != null && findText(popup(), "铜牌") != null);
		findText(popup(), "银牌").performClick();
		assertEquals("银牌", text(screen, R.id.tv_level));
		assertRows(screen, 4, "赵秋菊");
	}

	@Test
	public void resumeOrderCallAndFollow() {
		Activity screen = open(R.id.fl_childcare);
		// While logged out, a row tap and the follow icon both open login. The row goes on to the
		// web page and the icon back to home.
		row(list(screen), "李淑珍").performClick();
		Intent login = nextStarted(screen);
		assertLogin(login, Webview_H5Index_Activity.class);
		assertEquals(10, login.getIntExtra("fromActivity", -1));
		row(list(screen), "李淑珍").findViewById(R.id.iv_guanzhu).performClick();
		assertLogin(nextStarted(screen), Index_Activity.class);

		loginDemo();
		row(list(screen), "李淑珍").performClick();
		// Once logged in, the row opens the resume page for carer 122. Its booking button then
		// loads the order URL in the same WebView.
		Webview_H5Index_Activity resume = start(Webview_H5Index_Activity.class, nextStarted(screen));
		WebView web = (WebView) resume.findViewById(R.id.webview_index);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/khj/user/findUserResume.action?id=122"));
		resume.findViewById(R.id.btn_yuyue).performClick();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("serverType=育儿保姆&employeeId=122&"));

		// The buy button skips the resume and opens the order page directly for the same carer.
		row(list(screen), "李淑珍").findViewById(R.id.tv_buy).performClick();
		Intent order = nextStarted(screen);
		assertEquals(11, order.getIntExtra("fromActivity", -1));
		assertTrue(loadedUrl(order).contains("/khj/orderMain/interPage.do?userId=1&serverType=育儿保姆&employeeId=122&"));

		row(list(screen), "李淑珍").findViewById(R.id.tv_phonenumber).performClick();
		Intent dial = nextStarted(screen);
		assertEquals("without CALL_PHONE granted the dialer opens", Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13600000017", dial.getDataString());

		tapFollow(screen, "李淑珍", R.id.btn_cancel);
		tapFollow(screen, "李淑珍", R.id.btn_sure);
		waitForToast("关注成功");
		tapFollow(screen, "李淑珍", R.id.btn_sure);
		waitForToast("您已关注过该服务人员");
	}

	private static void tapFollow(Activity screen, String carer, int button) {
		row(list(screen), carer).findViewById(R.id.iv_guanzhu).performClick();
		// The latest dialog is the confirmation that the follow tap just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(findText(dialog.getWindow().getDecorView(), "是否确认关注?") != null);
		dialog.findViewById(button).performClick();
	}
}
