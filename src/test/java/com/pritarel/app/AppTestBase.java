package com.pritarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.model.bean.UserBean;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import server.KhjServer;

/** Starts the backend stand-in with its seed data on a free local port for each test and offers the steps tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static KhjServer server;

	@Before
	public void startServer() {
		server = KhjServer.start(0);
		System.setProperty("khj.server", "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from a background thread). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity to start another one and returns its Intent. */
	public static Intent nextStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the activity that the given one asked for. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity activity, Class<T> expected) {
		Intent intent = nextStarted(activity);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	/** Text of the latest toast, whether plain or made with the app's layout_toast view. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.tv)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast says the given text. */
	public static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** Signs the demo user in, as the login screen leaves it. */
	public static UserBean loginDemo() {
		UserBean user = new UserBean();
		user.setId("1");
		user.setUserName("13800000000");
		user.setNickName("小明妈妈");
		user.setPhone("13800000000");
		user.setInviteCode("");
		user.setSex("女");
		user.setAge("35");
		user.setPeoples("3");
		user.setAddress("广州市天河区");
		user.setLogoPath("");
		user.setPwd("e10adc3949ba59abbe56e057f20f883e");
		MyApplication.myApplication.setUser(user);
		return user;
	}

	/** The stand-in server's base address, as Config.getServer() gives it. */
	public static String server() {
		return System.getProperty("khj.server");
	}

	/** The page at url, as a WebView would get it (tests cannot render pages). */
	public static String fetch(String url) {
		// spaces (in createTime) as the WebView encodes them
		try (java.io.InputStream in = new java.net.URL(url.replace(" ", "%20")).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new AssertionError(url, e);
		}
	}

	/** The first view under root whose text is the given one. */
	public static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Posts a form (name, value, ...) to the stand-in server and returns its JSON answer, to see what a job left there. */
	public static JSONObject post(String path, String... nameValue) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < nameValue.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValue[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(nameValue[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("khj.server") + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the steps while every request gets HTTP 500 from a stand-in that keeps each form body posted to it, then points the app back at the seeded server; returns the bodies. */
	public static java.util.List<String> whileServerFails(Runnable steps) {
		java.util.List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<String>();
		try {
			com.sun.net.httpserver.HttpServer down = com.sun.net.httpserver.HttpServer.create(
					new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
			down.createContext("/", ex -> {
				if ("POST".equals(ex.getRequestMethod())) { // not image loads
					sent.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
				}
				ex.sendResponseHeaders(500, -1);
				ex.close();
			});
			down.start();
			System.setProperty("khj.server", "http://127.0.0.1:" + down.getAddress().getPort());
			try {
				steps.run();
			} finally {
				down.stop(0);
				System.setProperty("khj.server", "http://127.0.0.1:" + server.getPort());
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return sent;
	}

	/** The list row that shows the given text, scrolled into view. */
	public static View row(ListView list, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && list.canScrollList(-1); i++) {
			list.scrollListBy(-list.getHeight() / 2);
		}
		for (int step = 0; step < 50; step++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (findText(list.getChildAt(i), text) != null) {
					return list.getChildAt(i);
				}
			}
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Whether the list's first row (below the refresh header) shows the text. */
	public static boolean firstRowShows(ListView list, String text) {
		return list.getCount() > 1 && findText(list.getAdapter().getView(1, null, list), text) != null;
	}

	/** Taps the list row that shows the given text (the list's item click). */
	public static void clickRow(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Drags the list down from its top (down = true) or up from its end, then waits for the refresh to end. */
	public static void pull(PullToRefreshListView view, boolean down) {
		ListView list = view.getRefreshableView();
		int direction = down ? -1 : 1;
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle(); // late images may resize rows
			if (!list.canScrollList(direction)) {
				break;
			}
			list.scrollListBy(direction * list.getHeight() / 2);
		}
		float from = 10, to = 10 + 200 * view.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, down ? from : to, 0));
		for (int i = 1; i <= 4; i++) {
			float y = down ? from + (to - from) * i / 4 : to - (to - from) * i / 4;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 10, y, 0));
		}
		View header = list.getAdapter().getView(0, null, list);
		org.junit.Assert.assertNotNull("refresh started", findText(header, "正在刷新..."));
		waitFor(() -> findText(header, "下拉刷新") != null);
	}

	/** Content of the popup window shown last. */
	public static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window == null || !window.isShowing() ? null : window.getContentView();
	}

	/** The home screen as WelcomeActivity opens it, home tab shown. */
	public static Index_Activity home() {
		Index_Activity home = start(Index_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Index_Activity.class));
		waitFor(() -> home.findViewById(R.id.fl_hospitalcare) != null);
		return home;
	}

	/** Opens the web page screen with the given intent and returns the URL its WebView loads. */
	public static String loadedUrl(Intent intent) {
		Webview_H5Index_Activity page = start(Webview_H5Index_Activity.class, intent);
		return shadowOf((WebView) page.findViewById(R.id.webview_index)).getLastLoadedUrl();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The list inside the screen's pull-to-refresh view. */
	public static ListView list(Activity activity, int id) {
		waitFor(() -> activity.findViewById(id) != null);
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** Checks that the intent opens the login screen, which goes on to toActivity. */
	public static void assertLogin(Intent intent, Class<?> toActivity) {
		org.junit.Assert.assertEquals("com.pritarel.app.vc.activity.Login_Index_Activity", intent.getComponent().getClassName());
		org.junit.Assert.assertEquals(toActivity, intent.getSerializableExtra("ToActivity"));
	}
}
