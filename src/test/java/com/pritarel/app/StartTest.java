/*
 * Checks the welcome screen on a first and on a later launch. On the first launch a four-page
 * guide is shown, whose last page leads home to the banners. A later launch, set up by storing
 * isfirst as "false" in the khj preferences, must go straight home even while server calls fail.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

	@Test
	public void firstLaunchShowsGuideThenHomeWithBanners() {
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.as_qidongye);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(4, guide.getAdapter().getCount());

		// After the jump, waitFor gives the pager time to create the last page before it is
		// clicked.
		guide.setCurrentItem(3);
		waitFor(() -> lastGuidePage(guide) != null);
		lastGuidePage(guide).performClick();

		Index_Activity home = follow(welcome, Index_Activity.class);
		// The banner pager exists only once the home content has loaded, so its presence is
		// awaited before it is read.
		waitFor(() -> home.findViewById(R.id.vp_index_viewpaper) != null);
		assertEquals("康护家", ((TextView) home.findViewById(R.id.tv_topTitle)).getText().toString());
		assertEquals("首页", ((RadioButton) home.findViewById(R.id.rb_index)).getText().toString());
		assertEquals("我的", ((RadioButton) home.findViewById(R.id.rb_mine)).getText().toString());
		ViewPager banners = (ViewPager) home.findViewById(R.id.vp_index_viewpaper);
		assertNotNull(banners.getAdapter());
		assertEquals(2, banners.getAdapter().getCount());
	}

	@Test
	public void laterLaunchGoesHomeWhenTheAdvertsCannotBeHad() {
		// commit writes synchronously, so the flag is stored before WelcomeActivity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("khj", 0).edit().putString("isfirst", "false").commit();
		whileServerFails(() -> {
			WelcomeActivity welcome = start(WelcomeActivity.class, null);
			assertEquals(Index_Activity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		});
	}

	/**
	 * Returns the first child that has a click listener, or null until the pager has created such
	 * a child. The search relies on the earlier guide pages having no listener.
	 */
	private static View lastGuidePage(ViewPager guide) {
		for (int i = 0; i < guide.getChildCount(); i++) {
			if (guide.getChildAt(i).hasOnClickListeners()) {
				return guide.getChildAt(i);
			}
		}
		return null;
	}
}
