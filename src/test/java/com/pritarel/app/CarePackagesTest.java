package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Index_HomeCare_Activity;
import com.pritarel.app.vc.activity.Index_LookAfterPackage_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.Test;

import java.util.List;

public class CarePackagesTest extends AppTestBase {

	/** Opens the tile's screen from home and waits for its first page. */
	private static <T extends Activity> T open(int tile, Class<T> cls, int listId) {
		Index_Activity home = home();
		home.findViewById(tile).performClick();
		T screen = follow(home, cls);
		// A count above 1 means at least one data row has arrived beyond the header, so the first
		// page's answer has been handled.
		waitFor(() -> list(screen, listId).getCount() > 1);
		return screen;
	}

	@Test
	public void homeCarePackagePageAndBuying() {
		Index_HomeCare_Activity screen = open(R.id.fl_homecare, Index_HomeCare_Activity.class, R.id.pl_homecare_list);
		ListView list = list(screen, R.id.pl_homecare_list);
		// Four items minus the header leaves the three seeded home-care packages.
		assertEquals(3, list.getCount() - 1);
		assertEquals("150/次", ((TextView) row(list, "伤口换药护理").findViewById(R.id.tv_prize)).getText().toString());

		clickRow(list, "伤口换药护理");
		Intent page = nextStarted(screen);
		assertEquals(15, page.getIntExtra("fromActivity", -1));
		assertTrue(loadedUrl(page).endsWith("/khj/productPackage/findProductPackageByID.do?id=702"));

		// While logged out, the buy tap opens login with the web page as its next screen. After
		// loginDemo, the same tap opens the order page directly.
		row(list, "伤口换药护理").findViewById(R.id.tv_buy).performClick();
		Intent login = nextStarted(screen);
		assertLogin(login, Webview_H5Index_Activity.class);
		assertEquals(9, login.getIntExtra("fromActivity", -1));
		loginDemo();
		row(list, "伤口换药护理").findViewById(R.id.tv_buy).performClick();
		// contains rather than equals, because the URL goes on after the trailing '&'.
		assertTrue(loadedUrl(nextStarted(screen)).contains("/khj/orderMain/interPage.do?userId=1&serverType=家庭护理&packageType=伤口换药护理&"));
	}

	@Test
	public void carePackagesBuying() {
		Index_LookAfterPackage_Activity screen = open(R.id.fl_lookafterpackage, Index_LookAfterPackage_Activity.class,
				R.id.pl_lookafterpackage_list);
		ListView list = list(screen, R.id.pl_lookafterpackage_list);
		assertEquals(3, list.getCount() - 1);
		assertEquals("980元/月", ((TextView) row(list, "慢病管理套餐").findViewById(R.id.tv_plan)).getText().toString());
		loginDemo();
		row(list, "慢病管理套餐").findViewById(R.id.tv_buy).performClick();
		Intent order = nextStarted(screen);
		assertEquals(7, order.getIntExtra("fromActivity", -1));
		assertTrue(loadedUrl(order).contains("/khj/orderMain/interPage.do?userId=1&serverType=康护套餐&packageType=慢病管理套餐&"));
	}

	@Test
	public void failedLoadMoreAsksForThatPageAgain() {
		Index_LookAfterPackage_Activity screen = open(R.id.fl_lookafterpackage, Index_LookAfterPackage_Activity.class,
				R.id.pl_lookafterpackage_list);
		PullToRefreshListView pl = (PullToRefreshListView) screen.findViewById(R.id.pl_lookafterpackage_list);
		// Every request gets HTTP 500 here. The first pull-up shows the connection-failure toast,
		// and the second POST body must still ask for offset=2, so the failed page was not counted
		// as loaded.
		List<String> sent = whileServerFails(() -> {
			pull(pl, false);
			assertEquals("连接服务器失败,请检查你的网络", toast());
			pull(pl, false);
		});
		assertTrue(sent.get(1), sent.get(1).contains("&offset=2&"));
	}

	@Test
	public void pagingEndAndSelectedCity() {
		Index_HomeCare_Activity screen = open(R.id.fl_homecare, Index_HomeCare_Activity.class, R.id.pl_homecare_list);
		PullToRefreshListView pl = (PullToRefreshListView) screen.findViewById(R.id.pl_homecare_list);
		pull(pl, false);
		// Pulling up at the end gets an empty page, and the three rows stay.
		assertEquals("an empty next page keeps the rows", 3, pl.getRefreshableView().getCount() - 1);

		MyApplication.myApplication.getLocationBean().setUserSelectedCity("深圳市");
		// After the city changes, pulling down reloads for 深圳市. A count of 2 is the header plus
		// the single 上门采血 row.
		pull(pl, true);
		assertEquals(2, pl.getRefreshableView().getCount());
		row(pl.getRefreshableView(), "上门采血");
		// Started without an intent. For 深圳市 the list holds only its header.
		Index_LookAfterPackage_Activity packages = start(Index_LookAfterPackage_Activity.class, null);
		pull((PullToRefreshListView) packages.findViewById(R.id.pl_lookafterpackage_list), true);
		assertEquals("no care packages in 深圳市", 1, list(packages, R.id.pl_lookafterpackage_list).getCount());
	}
}
