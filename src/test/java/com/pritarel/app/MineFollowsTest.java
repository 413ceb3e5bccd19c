/*
 * Tests the followed-people screens reached from 我的. Each of the four identity kinds opens a list
 * titled after it. A row dials or calls depending on the CALL_PHONE grant and books through a web
 * page whose URL carries the user and the carer. A follow is cancelled only after a confirm
 * dialog. rows and textIn are shared with the family and code tests. rows returns only once both
 * the adapter and the laid-out children match the expected count.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.vc.activity.Mine_AttentionList_Activity;
import com.pritarel.app.vc.activity.Mine_Attention_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 我的关注: the four kinds, cancel follow, call, 预约. */
public class MineFollowsTest extends AppTestBase {

	/** The rows a list shows (without the pull-to-refresh header), once it holds count of them. */
	static View[] rows(Activity activity, int count) {
		// The rows live in the inner ListView of the pull-to-refresh wrapper.
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_data)).getRefreshableView();
		// Both counts include an extra item at position 0, so two rows need the adapter and the
		// children both at 3; checking children too means the rows are laid out and can take
		// clicks.
		waitFor(() -> list.getAdapter().getCount() == count + 1 && list.getChildCount() == count + 1);
		View[] rows = new View[count];
		for (int i = 0; i < count; i++) {
			// i + 1 skips position 0; the returned views are the on-screen children, so clicks on
			// their buttons reach the row listeners.
			rows[i] = list.getChildAt(i + 1);
		}
		return rows;
	}

	static String textIn(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Mine_AttentionList_Activity openKind(Mine_Attention_Activity kinds, int kind) {
		kinds.findViewById(kind).performClick();
		return follow(kinds, Mine_AttentionList_Activity.class);
	}

	@Test
	public void fourKindsListTheFollowedPeopleByIdentity() {
		Mine_Attention_Activity kinds = MineTabTest.openFromMineTab(R.id.layout_myAttention, Mine_Attention_Activity.class);
		assertEquals("我的关注", ((TextView) kinds.findViewById(R.id.tv_topTitle)).getText().toString());
		int[] layouts = {R.id.layout_nurse, R.id.layout_lookAfter, R.id.layout_pbce, R.id.layout_matron};
		String[] titles = {"护士", "康护师", "育婴师", "月嫂"};
		String[][] names = {{"吴红霞"}, {"陈美玲"}, {"王春梅"}, {"李美玲", "赵秋菊"}};
		// The same kinds screen is reused; each tap opens a new list screen for that kind.
		for (int k = 0; k < layouts.length; k++) {
			Mine_AttentionList_Activity list = openKind(kinds, layouts[k]);
			assertEquals(titles[k], ((TextView) list.findViewById(R.id.tv_topTitle)).getText().toString());
			View[] rows = rows(list, names[k].length);
			for (int i = 0; i < rows.length; i++) {
				assertEquals(names[k][i], textIn(rows[i], R.id.tv_name));
			}
		}
	}

	@Test
	public void callAndBookFromARow() {
		Mine_Attention_Activity kinds = MineTabTest.openFromMineTab(R.id.layout_myAttention, Mine_Attention_Activity.class);
		Mine_AttentionList_Activity list = openKind(kinds, R.id.layout_lookAfter);
		View row = rows(list, 1)[0];
		assertEquals("13600000020", textIn(row, R.id.tv_phone));
		assertEquals("¥ 6800元/月", textIn(row, R.id.tv_price));

		row.findViewById(R.id.tv_phone).performClick();
		Intent dial = nextStarted(list);
		// Without the permission the tap falls back to ACTION_DIAL; once it is granted, the same
		// tap starts ACTION_CALL with the same number.
		assertEquals("without CALL_PHONE granted the dialer opens", Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13600000020", dial.getDataString());
		shadowOf(list.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		row.findViewById(R.id.tv_phone).performClick();
		Intent call = nextStarted(list);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13600000020", call.getDataString());

		row.findViewById(R.id.btn_order).performClick();
		Intent book = nextStarted(list);
		// fromActivity 13 marks the booking path; the web screen built from this intent titles
		// itself 快速下单 and loads the order page with the user's id, phone and nickname and carer id
		// 131.
		assertEquals(13, book.getIntExtra("fromActivity", -1));
		Webview_H5Index_Activity page = start(Webview_H5Index_Activity.class, book);
		assertEquals("快速下单", ((TextView) page.findViewById(R.id.tv_topTitle)).getText().toString());
		assertEquals("http://127.0.0.1:" + server.getPort() + "/khj/orderMain/interPage.do?userId=1&serverType=老病陪护"
				+ "&employeeId=131&userName=13800000000&nickName=小明妈妈",
				shadowOf((WebView) page.findViewById(R.id.webview_index)).getLastLoadedUrl());
	}

	@Test
	public void cancelFollowAfterConfirmRemovesTheRow() {
		Mine_Attention_Activity kinds = MineTabTest.openFromMineTab(R.id.layout_myAttention, Mine_Attention_Activity.class);
		Mine_AttentionList_Activity list = openKind(kinds, R.id.layout_matron);
		View[] rows = rows(list, 2);

		// saying no keeps the follow
		rows[0].findViewById(R.id.iv_cancelAttention).performClick();
		// The latest dialog is the confirm dialog that the cancel icon just opened.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否确认取消关注?", textIn(confirm.getWindow().getDecorView(), R.id.tv_message));
		// Choosing cancel leaves both rows in place.
		confirm.findViewById(R.id.btn_cancel).performClick();
		assertEquals(2, rows(list, 2).length);

		rows[0].findViewById(R.id.iv_cancelAttention).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitForToast("取消关注成功");
		// rows is read again because the list now shows one row, the second person moved up.
		assertEquals("赵秋菊", textIn(rows(list, 1)[0], R.id.tv_name));

		// the list loaded afresh no longer holds her
		Mine_AttentionList_Activity again = openKind(kinds, R.id.layout_matron);
		assertEquals("赵秋菊", textIn(rows(again, 1)[0], R.id.tv_name));
		// A freshly opened list holds no text matching the removed name.
		assertNull(findText(again.getWindow().getDecorView(), "李美玲"));
	}
}
