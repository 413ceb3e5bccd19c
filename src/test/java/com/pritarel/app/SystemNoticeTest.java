/*
 * Opens the system notices from the home screen as the demo user and checks paging on the
 * pull-to-refresh list. It covers the first load, loading more at the end, reaching the end of the
 * data, a pull-down reload, and opening one notice, which must start the detail page with its id.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Index_SystemNotice_Activity;

import org.junit.Test;

public class SystemNoticeTest extends AppTestBase {

	@Test
	public void noticesPageAndOpen() {
		loginDemo();
		Index_Activity home = home();
		home.findViewById(R.id.fl_systemnotice).performClick();
		Index_SystemNotice_Activity screen = follow(home, Index_SystemNotice_Activity.class);
		PullToRefreshListView pl = (PullToRefreshListView) screen.findViewById(R.id.pl_systemnotice_list);
		ListView list = pl.getRefreshableView();
		// Each count includes one row beyond the notices, so 11 means a first page of 10 notices.
		waitFor(() -> list.getCount() == 11);
		assertEquals("系统消息", text(screen, R.id.tv_topTitle));
		assertEquals(1, list.getPositionForView(row(list, "深圳服务站开业")));
		assertTrue(findText(row(list, "深圳服务站开业"), "2025-05-20 09:00:00") != null);

		pull(pl, false);
		// Loading more adds 3 notices, 13 in all; a second pull-up finds nothing more and keeps
		// the rows.
		assertEquals(13, list.getCount() - 1);
		row(list, "平台服务升级通知");
		pull(pl, false);
		assertEquals("the end of the list keeps the rows", 13, list.getCount() - 1);
		pull(pl, true);
		assertEquals("pulling down reloads the first page", 10, list.getCount() - 1);

		clickRow(list, "评价有礼");
		Intent page = nextStarted(screen);
		assertEquals(6, page.getIntExtra("fromActivity", -1));
		assertTrue(loadedUrl(page).endsWith("/khj/sysMessage/messageDetail.do?id=906"));
	}
}
