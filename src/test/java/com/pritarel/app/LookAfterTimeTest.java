/*
 * Drives the care-time tab and the screens it leads to against the test backend. It checks the
 * care-people list, the record screen's header row and paged records, the person-details and plan
 * screens, and the refusals sent for an unknown user, an unknown person and a missing extra.
 * openRecordScreen signs in, opens the tab and follows a tapped person into the record screen,
 * which most tests build on. click, texts and rowText turn adapter rows into taps and pipe-joined
 * strings, so a whole row is compared in one assertion. Lists fill only after the server answers,
 * so tests wait on adapter counts before reading rows.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.model.bean.Index_LookAfter_Bean;
import com.pritarel.app.model.bean.Index_ScanResult_Bean;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.LookAfter_LookBeCarePeople_Activity;
import com.pritarel.app.vc.activity.LookAfter_Plan_Activity;
import com.pritarel.app.vc.activity.LookAfter_Record_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 康护时光 tab: care people, the record screen with its header and paging, person details, plan. */
public class LookAfterTimeTest extends AppTestBase {

	/** Opens the 康护时光 tab as the demo user and clicks the care person in the given row (0-based). */
	static LookAfter_Record_Activity openRecordScreen(int row) {
		// Sign-in comes first because the people list is requested for the signed-in user; a
		// different user id gets a refusal instead, as unknownUserGetsTheServerRefusalAndNoRows
		// shows.
		loginDemo();
		Index_Activity home = start(Index_Activity.class, null);
		home.findViewById(R.id.rb_lookafter).performClick();
		ListView people = list(home, R.id.pl_lookaftertime_list);
		// People are read from position 1 on, so a count above 1 means at least one person has
		// arrived; the click below adds 1 to the 0-based row for the same reason.
		waitFor(() -> people.getAdapter().getCount() > 1);
		click(people, row + 1);
		LookAfter_Record_Activity screen = follow(home, LookAfter_Record_Activity.class);
		ListView records = list(screen, R.id.pl_lookafter_list);
		// Position 1 of the record list is the header row with the person and carers, so a count
		// above 2 means at least one record row has loaded below it.
		waitFor(() -> records.getAdapter().getCount() > 2);
		return screen;
	}

	/**
	 * Builds the row view fresh from the adapter and takes position and item id from the same
	 * adapter, so the item-click listener gets the arguments a real tap would give it.
	 */
	static void click(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
	}

	/** All texts of a view tree, joined by "|". */
	static String texts(View v) {
		// Views that are not visible add nothing, so parts a row keeps hidden never enter the
		// compared string.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView is treated as a leaf: its text plus "|" is returned, so a row with a name
		// view and an age view yields "name|age|" and every non-empty result ends in "|".
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		// Other non-group views, such as images, add nothing; a group joins its children's texts
		// depth first in child order.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/**
	 * Asks the adapter for a new row view instead of reading an on-screen child, so positions that
	 * are not laid out, such as the fifteenth record, can still be read.
	 */
	static String rowText(ListView lv, int position) {
		return texts(lv.getAdapter().getView(position, null, lv));
	}

	@Test
	public void carePeopleTabListsPeopleAndARowOpensTheirRecords() {
		loginDemo();
		Index_Activity home = start(Index_Activity.class, null);
		home.findViewById(R.id.rb_lookafter).performClick();
		assertEquals("康护时光", ((TextView) home.findViewById(R.id.tv_topTitle)).getText().toString());
		ListView people = list(home, R.id.pl_lookaftertime_list);
		// Three items means position 0 plus the two people the demo user starts with.
		waitFor(() -> people.getAdapter().getCount() == 3);
		assertEquals("张爷爷|年龄：78岁|病例史：高血压,糖尿病,|", rowText(people, 1));
		assertEquals("李奶奶|年龄：72岁|病例史：关节炎,|", rowText(people, 2));

		// showing the tab again lists the people as the server has them now, each once
		post("/khj/carepeople/addCarePeople.do", "inviteCode", "1", "nickName", "王奶奶", "age", "80");
		// Switching to the home tab and back asks for the list again; a count of 4 shows the added
		// person is appended once and the earlier two are not repeated.
		home.findViewById(R.id.rb_index).performClick();
		home.findViewById(R.id.rb_lookafter).performClick();
		waitFor(() -> people.getAdapter().getCount() == 4);
		assertTrue(rowText(people, 3).startsWith("王奶奶|年龄：80岁|"));

		// Position 2 is the second person, so the ids checked below belong to that row's bean and
		// not the first row's.
		click(people, 2);
		Intent intent = nextStarted(home);
		assertEquals(LookAfter_Record_Activity.class.getName(), intent.getComponent().getClassName());
		// The whole row bean travels to the record screen as a serializable extra under "bean".
		Index_LookAfter_Bean bean = (Index_LookAfter_Bean) intent.getSerializableExtra("bean");
		assertEquals("202", bean.getId());
		assertEquals("132", bean.getService_user_id());
	}

	@Test
	public void unknownUserGetsTheServerRefusalAndNoRows() {
		// loginDemo returns the signed-in user bean, so changing its id after sign-in makes the
		// tab ask for a user the server does not know.
		loginDemo().setId("99");
		Index_Activity home = start(Index_Activity.class, null);
		home.findViewById(R.id.rb_lookafter).performClick();
		waitForToast("用户不存在");
		// Only position 0 remains, so the refusal leaves no person rows.
		assertEquals(1, list(home, R.id.pl_lookaftertime_list).getAdapter().getCount());
	}

	@Test
	public void recordScreenShowsPersonCarersAndPagesRecords() {
		LookAfter_Record_Activity screen = openRecordScreen(0);
		PullToRefreshListView pl = (PullToRefreshListView) screen.findViewById(R.id.pl_lookafter_list);
		ListView records = pl.getRefreshableView();
		// Position 1 is the header row; its carers layout holds one text pair per carer, joined by
		// texts below.
		View head = records.getAdapter().getView(1, null, records);
		assertEquals("张爷爷", ((TextView) head.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("年龄：78岁", ((TextView) head.findViewById(R.id.tv_plan)).getText().toString());
		String carers = texts(head.findViewById(R.id.ll_usagemessage));
		assertEquals("康护师：陈美玲|联系电话：13600000020|康护师：吴红霞|联系电话：13600000024|", carers);

		// newest first, ten a page
		assertEquals(12, records.getAdapter().getCount());
		// Twelve items are position 0, the header and the ten records of the first page; position
		// 2 is the newest record.
		assertEquals("2025年05月13日|陈美玲|户外晒太阳半小时。|", rowText(records, 2));
		// Pulling from the end loads the next page; reaching 15 means the second page held five
		// records, and position 14 is the oldest one.
		pull(pl, false);
		waitFor(() -> records.getAdapter().getCount() == 15);
		assertEquals("2025年05月01日|陈美玲|今日血压128/82，精神良好。|", rowText(records, 14));
		pull(pl, false); // past the end: nothing more, nothing repeated
		assertEquals(15, records.getAdapter().getCount());
		// Pulling from the start reloads the first page in place of what was shown, so the count
		// falls back to 12 rather than growing.
		pull(pl, true);
		waitFor(() -> records.getAdapter().getCount() == 12);

		// a carer opens their resume page
		((ViewGroup) head.findViewById(R.id.ll_usagemessage)).getChildAt(0).performClick();
		// The first child of the carers layout is the first carer; tapping it starts the web
		// screen.
		Intent intent = nextStarted(screen);
		// fromActivity 2 and the carer passed as a scan-result bean with id 131 decide what the
		// web screen shows: the details title, a visible booking button and the resume URL for
		// that id.
		assertEquals(2, intent.getIntExtra("fromActivity", -1));
		assertEquals("131", ((Index_ScanResult_Bean) intent.getSerializableExtra("scanResult")).getId());
		Webview_H5Index_Activity web = start(Webview_H5Index_Activity.class, intent);
		assertEquals("详情", web.tv_topTitle.getText().toString());
		assertEquals(View.VISIBLE, web.btn_yuyue.getVisibility());
		WebView wv = (WebView) web.findViewById(R.id.webview_index);
		assertEquals(server() + "/khj/user/findUserResume.action?id=131", shadowOf(wv).getLastLoadedUrl());
		// fetch reads the loaded URL from the backend, so the page content is checked as well as
		// the address.
		assertTrue(fetch(shadowOf(wv).getLastLoadedUrl()).contains("陈美玲的简历"));
	}

	@Test
	public void recordScreenWithoutAPersonCloses() {
		// created only: a device skips onStart and onResume of a screen that finishes in onCreate
		LookAfter_Record_Activity screen = Robolectric.buildActivity(LookAfter_Record_Activity.class, new Intent()).create().get();
		// An empty intent has no "bean" extra, so the screen finishes itself during onCreate and
		// shows the load-error toast.
		assertTrue(screen.isFinishing());
		assertEquals("加载错误", toast());
	}

	@Test
	public void headerOpensPersonDetails() {
		LookAfter_Record_Activity screen = openRecordScreen(0);
		ListView records = list(screen, R.id.pl_lookafter_list);
		// The header row's rl_layout area opens the person-details screen.
		records.getAdapter().getView(1, null, records).findViewById(R.id.rl_layout).performClick();
		LookAfter_LookBeCarePeople_Activity details = follow(screen, LookAfter_LookBeCarePeople_Activity.class);
		// The regex strips everything before the first "被", dropping title-bar texts so only the
		// details block is compared.
		assertEquals("被照护人信息|张爷爷|性别|男|年龄|78岁|病例史|高血压,糖尿病,|照护需求|每日测血压、陪同散步|联系电话|13700000001|",
				texts(details.findViewById(android.R.id.content)).replaceAll("^[^被]*", ""));
	}

	@Test
	public void planTabShowsThePersonsPlanByTime() {
		LookAfter_Record_Activity screen = openRecordScreen(0);
		ListView records = list(screen, R.id.pl_lookafter_list);
		// The plan button also lives in the header row.
		records.getAdapter().getView(1, null, records).findViewById(R.id.rb_plan).performClick();
		LookAfter_Plan_Activity plan = follow(screen, LookAfter_Plan_Activity.class);
		ListView lv = (ListView) plan.findViewById(R.id.lv_plan);
		// Four plan items in time order: position 0 is the earliest and position 3 the latest.
		waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals("07:00|测量血压、空腹血糖|", texts(lv.getAdapter().getView(0, null, lv)));
		assertEquals("21:00|睡前泡脚、测血压|", texts(lv.getAdapter().getView(3, null, lv)));
		assertEquals("护理计划", ((TextView) plan.findViewById(R.id.tv_topTitle)).getText().toString());
	}

	@Test
	public void planOfAnUnknownPersonShowsRefusalAndEmptyText() {
		// Started directly with a careId the server does not know, without going through the
		// record screen.
		LookAfter_Plan_Activity plan = start(LookAfter_Plan_Activity.class,
				new Intent().putExtra("careId", "999"));
		waitForToast("被照护人不存在");
		TextView empty = (TextView) plan.findViewById(R.id.tv_empty);
		// With no plan rows the empty text is shown in their place.
		assertEquals("暂无计划", empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
