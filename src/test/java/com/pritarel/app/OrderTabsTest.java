/*
 * Exercises the home screen's order tab against the test server. It covers the four
 * pull-to-refresh lists (waiting, underway, to-evaluate and completed), paging by pulling, and the
 * cancel, stop and evaluate actions with their confirm dialogs and server answers. The home field
 * holds the activity each test started; openTab, list and pull all read it, so a test sets it
 * directly or through orderTab before calling them. Rows are compared as text built by walking a
 * freshly made row view and joining its visible, non-empty TextViews with '|', so hidden buttons
 * drop out of the string.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.model.bean.Order_Bean;
import com.pritarel.app.vc.adapter.Order_Adapter;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.vc.activity.Order_Evaluate_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.KhjServer;

/** The order tab of the home screen: the four lists, cancel, stop and evaluate. */
public class OrderTabsTest extends AppTestBase {
	/**
	 * Set by each test before the helpers read it.
	 */
	private Index_Activity home;

	@Test
	public void tabsListPageAndOpenOrders() {
		// Without a login, the order radio button starts the login screen instead of showing the
		// tab.
		home = start(Index_Activity.class, null);
		home.findViewById(R.id.rb_order).performClick();
		assertEquals(Login_Index_Activity.class.getName(), nextStarted(home).getComponent().getClassName());

		loginDemo();
		home.findViewById(R.id.rb_order).performClick();
		// The first page of 待响应 holds ten orders.
		ListView waiting = openTab(R.id.tv_waitting, R.id.lv_waitting, 10);
		assertEquals("订单", ((TextView) home.findViewById(R.id.tv_topTitle)).getText().toString());
		// A waiting row shows service, status, order number, period and total, and ends with its
		// 取消订单 action.
		assertEquals("老病陪护|待响应|订单号: KHJ202505120612\t\t杨秋菊|服务周期: 2025-06-12至2025-06-28|合计：|8500元|取消订单|",
				rowText(waiting, 0));
		// Pulling up at the end asks for the next page: 12 rows means page two had two orders. A
		// second pull up finds nothing more, toasts, and leaves the count at 12.
		pull(R.id.lv_waitting, false);
		waitFor(() -> rows(waiting) == 12);
		assertTrue(rowText(waiting, 11).contains("KHJ202505010601"));
		pull(R.id.lv_waitting, false);
		waitForToast("无更多数据");
		assertEquals(12, rows(waiting));
		// Pulling down refreshes back to the first page's ten rows.
		pull(R.id.lv_waitting, true);
		waitFor(() -> rows(waiting) == 10);

		row(waiting, 0).performClick();
		Intent page = nextStarted(home);
		assertEquals(Webview_H5Index_Activity.class.getName(), page.getComponent().getClassName());
		// Opening a waiting row passes fromActivity 14 and the order id with no dibu; the 支付
		// button below passes dibu 0.
		assertEquals(14, page.getIntExtra("fromActivity", -1));
		assertEquals("612", page.getStringExtra("id"));
		assertNull(page.getStringExtra("dibu"));

		ListView underway = openTab(R.id.tv_underway, R.id.lv_underway, 4);
		assertEquals("育儿保姆|申请终止|康护家育儿中心: 育婴师服务|订单号: KHJ202505110620\t\t赵凤英|服务周期: 2025-06-11至2025-06-28|合计：|8200元|",
				rowText(underway, 0));
		// The second underway row ends with two actions, 申请终止 and 支付. Its empty name leaves the
		// two tabs directly before the separator.
		assertTrue(rowText(underway, 1).endsWith("|进行中|康护家陪护中心(中山一院): 中山大学附属第一医院住院陪护|订单号: KHJ202505040615\t\t|服务周期: 2025-06-04至2025-06-28|合计：|260元|申请终止|支付|"));
		row(underway, 1).findViewById(R.id.btn_zhifu).performClick();
		page = nextStarted(home);
		assertEquals("615", page.getStringExtra("id"));
		assertEquals(14, page.getIntExtra("fromActivity", -1));
		assertEquals("0", page.getStringExtra("dibu"));

		// To-evaluate rows end with the 评价 action, while completed rows end with the price and
		// show no action.
		ListView toEvaluate = openTab(R.id.tv_waitEvalute, R.id.lv_waitEvaluate, 2);
		assertTrue(rowText(toEvaluate, 0).contains("|待评价|") && rowText(toEvaluate, 0).endsWith("|评价|"));
		ListView completed = openTab(R.id.tv_completed, R.id.lv_completed, 3);
		assertTrue(rowText(completed, 0).contains("|已终止|") && rowText(completed, 0).endsWith("元|"));
		assertTrue(rowText(completed, 2).contains("|已完成|康护家家政服务有限公司: 月嫂服务|订单号: KHJ202505090618"));
	}

	@Test
	public void emptyTabSaysNoData() {
		// User 2 has a single waiting order and none underway.
		loginDemo().setId("2");
		home = start(Index_Activity.class, null);
		home.findViewById(R.id.rb_order).performClick();
		openTab(R.id.tv_waitting, R.id.lv_waitting, 1);
		home.findViewById(R.id.tv_underway).performClick();
		waitForToast("无数据");
		// An empty tab toasts 无数据 and shows no rows.
		assertEquals(0, rows(list(R.id.lv_underway)));
	}

	@Test
	public void serverDownIsReported() {
		loginDemo();
		ListView waiting = orderTab();
		// With the server stopped, a refresh must report the connection failure as a toast.
		stopServer();
		pull(R.id.lv_waitting, true);
		waitForToast("连接服务器失败,请检查你的网络");
		// Scrolling the emptied list afterwards must leave it with no rows and a single child
		// view, which rows() does not count.
		waiting.scrollListBy(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, rows(waiting));
		assertEquals(1, waiting.getChildCount());
	}

	@Test
	public void listsScrollWhileTheyReload() {
		loginDemo();
		ListView waiting = orderTab();
		// The list is scrolled while the refresh is in flight and must still end with ten rows;
		// the steps below do the same for the underway list.
		pull(R.id.lv_waitting, true);
		waiting.scrollListBy(100); // before the answer
		waitFor(() -> rows(waiting) == 10);
		ListView underway = openTab(R.id.tv_underway, R.id.lv_underway, 4);
		// Switching away and back reloads the underway tab, and it is scrolled before that answer
		// arrives.
		home.findViewById(R.id.tv_waitting).performClick();
		home.findViewById(R.id.tv_underway).performClick();
		underway.scrollListBy(100);
		waitFor(() -> rows(underway) == 4);
	}

	@Test
	public void reusedRowShowsPayOnlyWhileUnderWay() {
		// Builds the adapter directly: status 2 shows 支付 and status 3 hides it, even when the
		// status-2 row view is passed back in as convertView.
		home = start(Index_Activity.class, null);
		Order_Bean underway = new Order_Bean(), done = new Order_Bean();
		underway.setStatus("2");
		done.setStatus("3");
		Order_Adapter adapter = new Order_Adapter(home, "order_underway", Arrays.asList(underway, done), null);
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_zhifu).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, row, null).findViewById(R.id.btn_zhifu).getVisibility());
	}

	@Test
	public void lastPageIsToldWhileAnotherTabLoads() {
		// Page three of 待响应 is asked for, then another tab starts loading; the 无更多数据 toast must
		// still be shown.
		loginDemo();
		ListView waiting = orderTab();
		pull(R.id.lv_waitting, false);
		waitFor(() -> rows(waiting) == 12);
		pull(R.id.lv_waitting, false);
		home.findViewById(R.id.tv_underway).performClick(); // its page 1 is asked before page 3 of 待响应 answers
		waitFor(() -> toast() != null);
		assertEquals("无更多数据", toast());
	}

	@Test
	public void failedLoadMoreAsksForThatPageAgain() {
		loginDemo();
		ListView waiting = orderTab();
		// Keeps the port so the restarted server listens where the app's requests go.
		int port = server.getPort();
		stopServer();
		pull(R.id.lv_waitting, false);
		waitForToast("连接服务器失败,请检查你的网络");
		server = KhjServer.start(port);
		// After the failed load-more, the next pull must ask for page two again, not page three,
		// so the rows reach 12 with page two's order last.
		pull(R.id.lv_waitting, false);
		waitFor(() -> rows(waiting) == 12);
		assertTrue(rowText(waiting, 11).contains("KHJ202505010601"));
	}

	@Test
	public void cancelWaitingOrder() {
		loginDemo();
		ListView waiting = orderTab();
		// A waiting row's btn_operator is 取消订单. Confirming sends the cancel, and the row is
		// removed in place, leaving nine with the next order first.
		row(waiting, 0).findViewById(R.id.btn_operator).performClick();
		confirm("是否确认取消该订单?", R.id.btn_sure);
		waitForToast("取消订单成功");
		assertEquals(9, rows(waiting));
		assertTrue(rowText(waiting, 0).contains("KHJ202505110611"));
		// A refresh brings page one back to ten rows, now running through an order that was on
		// page two before.
		pull(R.id.lv_waitting, true);
		waitFor(() -> rows(waiting) == 10);
		assertTrue(rowText(waiting, 0).contains("KHJ202505110611"));
		assertTrue(rowText(waiting, 9).contains("KHJ202505020602"));
	}

	@Test
	public void cancelAsksFirstAndShowsARefusal() {
		loginDemo();
		ListView waiting = orderTab();
		row(waiting, 0).findViewById(R.id.btn_operator).performClick();
		// Choosing the dialog's cancel button keeps all ten rows.
		confirm("是否确认取消该订单?", R.id.btn_cancel);
		assertEquals(10, rows(waiting));
		// 取消 sent nothing: the order can still be cancelled, here behind the app's back
		assertEquals("10001", post("/khj/orderMain/updateOrderStatus4User.do", "id", "612", "status", "1").optString("status"));
		// The second attempt reaches the server after the order's state changed, so the refusal
		// message is toasted and the row stays.
		row(waiting, 0).findViewById(R.id.btn_operator).performClick();
		confirm("是否确认取消该订单?", R.id.btn_sure);
		waitForToast("订单状态已变更，无法操作");
		assertEquals(10, rows(waiting));
	}

	@Test
	public void stopOrderUnderWay() {
		loginDemo();
		orderTab();
		ListView underway = openTab(R.id.tv_underway, R.id.lv_underway, 4);
		// Stopping the second underway row changes its status text to 申请终止 in place and hides its
		// button; a refresh then shows the server kept the change.
		row(underway, 1).findViewById(R.id.btn_operator).performClick();
		confirm("是否申请终止?", R.id.btn_sure);
		waitForToast("申请终止操作成功");
		View stopped = row(underway, 1);
		assertEquals("申请终止", ((TextView) stopped.findViewById(R.id.tv_status)).getText().toString());
		assertEquals(View.GONE, stopped.findViewById(R.id.btn_operator).getVisibility());
		pull(R.id.lv_underway, true);
		waitFor(() -> rows(underway) == 4);
		assertTrue(rowText(underway, 1).contains("|申请终止|康护家陪护中心(中山一院)"));
	}

	@Test
	public void evaluateChecksInputThenSavesAndTabReloads() {
		loginDemo();
		orderTab();
		ListView toEvaluate = openTab(R.id.tv_waitEvalute, R.id.lv_waitEvaluate, 2);
		row(toEvaluate, 0).findViewById(R.id.btn_operator).performClick();
		Intent intent = nextStarted(home);
		assertEquals("617", intent.getStringExtra("id"));
		Order_Evaluate_Activity evaluate = start(Order_Evaluate_Activity.class, intent);
		assertEquals("评价", ((TextView) evaluate.findViewById(R.id.tv_topTitle)).getText().toString());
		EditText score = (EditText) evaluate.findViewById(R.id.et_score);
		View submit = evaluate.findViewById(R.id.btn_confirm);
		// Checks the input in order: a missing score, a score of 101 outside the 0 to 100 range
		// named in the hint, missing text, and finally a success that finishes with result code 1.
		submit.performClick();
		assertEquals("请评分", toast());
		score.setText("101");
		submit.performClick();
		assertEquals("点击输入评价分数（0-100）", toast());
		score.setText("90");
		submit.performClick();
		assertEquals("请输入评价", toast());
		((EditText) evaluate.findViewById(R.id.et_content)).setText("照顾得很细心");
		submit.performClick();
		waitForToast("评价成功");
		assertTrue(evaluate.isFinishing());
		assertEquals(1, shadowOf(evaluate).getResultCode());

		// Handing result code 1 back to home makes it reload the to-evaluate tab, which then has
		// one order left.
		shadowOf(home).receiveResult(intent, 1, null);
		waitFor(() -> rows(toEvaluate) == 1);
		assertTrue(rowText(toEvaluate, 0).contains("KHJ202505050616"));
		// Submitting again for the same order is refused and the screen stays open. The order now
		// shows as 已完成 in the fourth row of the completed tab.
		Order_Evaluate_Activity again = start(Order_Evaluate_Activity.class, intent);
		((EditText) again.findViewById(R.id.et_score)).setText("80");
		((EditText) again.findViewById(R.id.et_content)).setText("再评一次");
		again.findViewById(R.id.btn_confirm).performClick();
		waitForToast("该订单不能评价");
		assertFalse(again.isFinishing());
		ListView completed = openTab(R.id.tv_completed, R.id.lv_completed, 4);
		assertTrue(rowText(completed, 3).startsWith("康护套餐|已完成|失能老人照护套餐|失能老人照护套餐|订单号: KHJ202505060617"));
	}

	/**
	 * Starts home, opens the order tab and waits for the ten waiting orders; the test must log in
	 * first or the tab opens the login screen.
	 */
	private ListView orderTab() {
		home = start(Index_Activity.class, null);
		home.findViewById(R.id.rb_order).performClick();
		return openTab(R.id.tv_waitting, R.id.lv_waitting, 10);
	}

	/** Taps the tab (the first one is shown by itself) and waits for its rows. */
	private ListView openTab(int tab, int listId, int count) {
		// Waits for the tab view to exist before clicking it.
		waitFor(() -> home.findViewById(tab) != null);
		home.findViewById(tab).performClick();
		ListView lv = list(listId);
		waitFor(() -> rows(lv) == count);
		// The clicked tab's list must be the one showing.
		assertEquals(View.VISIBLE, home.findViewById(listId).getVisibility());
		return lv;
	}

	private ListView list(int listId) {
		// The inner ListView of the pull-to-refresh wrapper with that id.
		return ((PullToRefreshListView) home.findViewById(listId)).getRefreshableView();
	}

	/** Scrolls to the top (down) or end (up) and drags the list 240px further that way. */
	private void pull(int listId, boolean down) {
		PullToRefreshListView ptr = (PullToRefreshListView) home.findViewById(listId);
		ListView lv = ptr.getRefreshableView();
		// Waits until the list has taken every adapter item, so the position checks below read the
		// current data.
		waitFor(() -> lv.getCount() == lv.getAdapter().getCount());
		// Scrolls one list height at a time, at most 50 times, until the first child's top is at 0
		// (down) or the last child's bottom is inside the list (up).
		for (int i = 0; i < 50 && (down ? lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0
				: lv.getLastVisiblePosition() < lv.getCount() - 1
						|| lv.getChildAt(lv.getChildCount() - 1).getBottom() > lv.getHeight()); i++) {
			lv.scrollListBy(down ? -lv.getHeight() : lv.getHeight());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		long t = SystemClock.uptimeMillis();
		// A downward pull runs y 20 → 140 → 260 over 100 ms and an upward one the reverse; both
		// run at x 50 and start at the current uptime.
		float from = down ? 20 : 260, to = down ? 260 : 20;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, to, 0));
	}

	private void confirm(String question, int button) {
		// Waits for the latest dialog to be showing, checks its message, then clicks the given
		// button, btn_sure or btn_cancel.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(button).performClick();
	}

	private static int rows(ListView lv) {
		// Item count less the header; an empty list gives 0.
		return lv.getAdapter().getCount() - 1;
	}

	/** The row as the list shows it (position 0 of the list is the refresh header). */
	private static View row(ListView lv, int i) {
		// Builds a new view for the row at adapter position i + 1 instead of reading one on
		// screen.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static String rowText(ListView lv, int i) {
		return visibleText(row(lv, i));
	}

	/**
	 * Depth-first over the view tree: a hidden view drops out with all its children, and a
	 * TextView adds its text plus '|' only when non-empty. For example, texts 待响应 and 8500元 beside
	 * a hidden button give 待响应|8500元|.
	 */
	private static String visibleText(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(visibleText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
