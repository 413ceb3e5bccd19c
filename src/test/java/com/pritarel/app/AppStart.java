package com.pritarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.KhjServer;

/**
 * Starts the app as README says: the backend stand-in, then the manifest's launcher activity with
 * Robolectric as the host. Prints each screen as it opens and follows the screens that open by
 * themselves, until the app waits for a person. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		KhjServer server = KhjServer.start(Integer.getInteger("port", 0));
		System.setProperty("khj.server", "http://127.0.0.1:" + server.getPort());
		System.out.println("stand-in server: " + System.getProperty("khj.server"));
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = open(intent);
		while (activity != null) {
			Intent next = null;
			// The three-second window restarts for each new screen. The 20 ms sleep gives
			// background threads time to deliver HTTP answers that the next idle then handles.
			long quietUntil = System.currentTimeMillis() + 3000;
			while (next == null && System.currentTimeMillis() < quietUntil) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(activity).getNextStartedActivity();
				Thread.sleep(20);
			}
			if (next == null) {
				System.out.println("-- waiting for a person on " + activity.getClass().getSimpleName());
				break;
			}
			activity = open(next);
		}
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws ClassNotFoundException {
		// Reads the class name from the intent's component, so only explicit intents can be
		// followed.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs the lifecycle up to resume, and the idle lets posted work draw the first
		// state before printing.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		print(activity);
		return activity;
	}

	private static void print(Activity activity) {
		TextView title = (TextView) activity.findViewById(R.id.tv_topTitle);
		System.out.println("== " + activity.getClass().getSimpleName() + (title != null ? " [" + title.getText() + "]" : ""));
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("   " + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden views return before their children are visited, so nothing under a GONE or
		// INVISIBLE parent is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append(" | ");
		}
		// A ViewPager's pages are not all in the view tree, so their count is printed instead,
		// e.g. "(3 pages) | ".
		if (view instanceof android.support.v4.view.ViewPager && ((android.support.v4.view.ViewPager) view).getAdapter() != null) {
			texts.append("(").append(((android.support.v4.view.ViewPager) view).getAdapter().getCount()).append(" pages) | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
