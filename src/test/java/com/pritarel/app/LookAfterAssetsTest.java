/*
 * Tests of a care person's asset and report screens, reached from a row of the care record list,
 * and of the web pages their rows open, checked by title, url and served content. They also cover
 * report deletion behind a confirm dialog, retrying a failed load-more and a refused person id.
 * openTab clicks a button in row 1 and starts the screen it asks for. Row clicks then start the
 * web screen, whose title and last loaded url page() returns. The shared list helpers come from
 * LookAfterTimeTest.
 */
package com.pritarel.app;

import static com.pritarel.app.LookAfterTimeTest.click;
import static com.pritarel.app.LookAfterTimeTest.openRecordScreen;
import static com.pritarel.app.LookAfterTimeTest.rowText;
import static com.pritarel.app.LookAfterTimeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.vc.activity.LookAfter_Health;
import com.pritarel.app.vc.activity.LookAfter_Record_Activity;
import com.pritarel.app.vc.activity.Lookafter_TestRecord;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** 资产 (Lookafter_TestRecord) and 报告 (LookAfter_Health) of a care person, and the pages they open. */
public class LookAfterAssetsTest extends AppTestBase {

	/** Clicks the tab (asset / report) in the record screen's header and starts the screen it opens. */
	private static <T extends Activity> T openTab(int tab, Class<T> cls) {
		// Row 1 of the first care record list belongs to person 201, as the carePeopleId check
		// confirms.
		LookAfter_Record_Activity screen = openRecordScreen(0);
		ListView records = list(screen, R.id.pl_lookafter_list);
		records.getAdapter().getView(1, null, records).findViewById(tab).performClick();
		Intent intent = nextStarted(screen);
		assertEquals("201", intent.getStringExtra("carePeopleId"));
		// Checks that the intent names cls and only then starts it.
		return follow(screen, cls, intent);
	}

	private static <T extends Activity> T follow(Activity from, Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** Starts the page screen the activity opened; returns {title, loaded url}. */
	private static String[] page(Activity from, int fromActivity) {
		// The title comes from the web screen's public tv_topTitle field and the url from the
		// shadow WebView's last loaded url.
		Intent intent = nextStarted(from);
		assertEquals(fromActivity, intent.getIntExtra("fromActivity", -1));
		Webview_H5Index_Activity web = follow(from, Webview_H5Index_Activity.class, intent);
		String url = shadowOf((WebView) web.findViewById(R.id.webview_index)).getLastLoadedUrl();
		return new String[] {web.tv_topTitle.getText().toString(), url};
	}

	@Test
	public void assetsListFourRecordTypesAndOpenTheirPages() {
		Lookafter_TestRecord assets = openTab(R.id.asset, Lookafter_TestRecord.class);
		ListView lv = list(assets, R.id.pl_lookafter_list);
		// Five rows are four records plus one extra row at position 0, so the records sit at
		// positions 1 to 4.
		waitFor(() -> lv.getAdapter().getCount() == 5);
		// The nursing-evaluation row shows no score, so nothing follows the label's colon.
		assertEquals("护理评价: |2025-04-04 09:00:00|", rowText(lv, 1));
		assertEquals("抑郁量表: 38|2025-04-03 09:00:00|", rowText(lv, 2));
		assertEquals("焦虑量表: 42|2025-04-02 09:00:00|", rowText(lv, 3));
		assertTrue(rowText(lv, 4).startsWith("健康量表|2025-04-01 09:00:00|生理功能：|85|生理职能：|70|"));
		// This checks view reuse: the view from row 1, whose score block is hidden, is passed as
		// convertView for row 4, and the health scale must show its scores again.
		View hidden = lv.getAdapter().getView(1, null, lv); // 护理评价 hides the score block
		assertTrue(texts(lv.getAdapter().getView(4, hidden, lv)).startsWith("健康量表|2025-04-01 09:00:00|生理功能：|85|"));

		click(lv, 1);
		// The evaluation opens with fromActivity 17, while the scale rows use 16 and the reports
		// below use 18.
		String[] p = page(assets, 17);
		assertEquals("护理评价", p[0]);
		assertEquals(server() + "/khj/healthassets/viewComprehensive.action?carePeopleId=201&createTime=2025-04-04 09:00:00", p[1]);
		assertTrue(fetch(p[1]).contains("整体状况稳定"));

		click(lv, 4);
		p = page(assets, 16);
		assertEquals("健康量表", p[0]);
		assertEquals(server() + "/khj/healthassets/showPages.action?oper_type=1&carePeopleId=201&createTime=2025-04-01 09:00:00", p[1]);
		assertTrue(fetch(p[1]).contains("张爷爷的健康量表"));

		// The anxiety row's page title is the full scale name, not the row label.
		click(lv, 3);
		assertEquals("焦虑自评量表", page(assets, 16)[0]);
	}

	@Test
	public void reportsOpenViewEditAndAddPages() {
		LookAfter_Health reports = openTab(R.id.report, LookAfter_Health.class);
		ListView lv = list(reports, R.id.pl_health_list);
		waitFor(() -> lv.getAdapter().getCount() > 1);
		assertEquals("张爷爷|填写时间: 2025-05-15 08:30:00|", rowText(lv, 1));

		lv.getAdapter().getView(1, null, lv).findViewById(R.id.rl_layout).performClick();
		// rl_layout opens the report for viewing, and iv_content opens the same url with
		// isedit=edit under an edit title.
		String[] p = page(reports, 18);
		assertEquals("查看体检报告", p[0]);
		assertEquals(server() + "/khj/examination/viewExamination.action?userId=502&createTime=2025-05-15 08:30:00", p[1]);
		assertTrue(fetch(p[1]).contains("血压控制良好"));

		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_content).performClick();
		p = page(reports, 18);
		assertEquals("编辑体检报告", p[0]);
		assertEquals(server() + "/khj/examination/viewExamination.action?userId=502&createTime=2025-05-15 08:30:00&isedit=edit", p[1]);
		assertTrue(fetch(p[1]).contains("血压控制良好"));

		reports.findViewById(R.id.btn_topRight).performClick();
		p = page(reports, 18);
		assertEquals("添加体检报告", p[0]);
		// The add button sends the care person's id as userId and no createTime.
		assertEquals(server() + "/khj/examination/viewExamination.action?userId=201&isedit=edit", p[1]);
		assertTrue(fetch(p[1]).contains("<form>"));
	}

	@Test
	public void reportDeleteAsksFirstThenRemovesIt() {
		LookAfter_Health reports = openTab(R.id.report, LookAfter_Health.class);
		ListView lv = list(reports, R.id.pl_health_list);
		// Three rows are the extra row plus two reports, and position 2 is the older report.
		waitFor(() -> lv.getAdapter().getCount() == 3);

		View older = lv.getAdapter().getView(2, null, lv);
		older.findViewById(R.id.iv_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_cancel).performClick();
		// A condition that is always true gives queued work a turn, so a delete sent despite the
		// cancel would show in the count.
		waitFor(() -> true);
		assertEquals(3, lv.getAdapter().getCount());

		older.findViewById(R.id.iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitForToast("删除成功");
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// After the delete the remaining report is in row 1.
		assertEquals("张爷爷|填写时间: 2025-05-15 08:30:00|", rowText(lv, 1));

		// a second delete of the same report is refused by the server
		older.findViewById(R.id.iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitForToast("体检记录不存在");
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void failedLoadMoreAsksForThatPageAgain() {
		Lookafter_TestRecord assets = start(Lookafter_TestRecord.class, new Intent().putExtra("carePeopleId", "201"));
		PullToRefreshListView pl = (PullToRefreshListView) assets.findViewById(R.id.pl_lookafter_list);
		waitFor(() -> pl.getRefreshableView().getCount() == 5);
		// Two load-more pulls run while the server fails, and the second request sent must still
		// ask for page 2, so a failed page is not skipped.
		List<String> sent = whileServerFails(() -> {
			pull(pl, false);
			pull(pl, false);
		});
		assertTrue(sent.get(1), sent.get(1).contains("&page=2&"));
	}

	@Test
	public void assetsOfAnUnknownPersonShowTheRefusal() {
		// For an unknown id the server's refusal is shown and the list keeps only its extra row.
		Lookafter_TestRecord assets = start(Lookafter_TestRecord.class, new Intent().putExtra("carePeopleId", "999"));
		waitForToast("被照护人不存在");
		assertEquals(1, list(assets, R.id.pl_lookafter_list).getAdapter().getCount());
	}
}
