package com.pritarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.model.bean.UserBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import server.KhjServer;

/** Starts the backend stand-in on a free local port for each test class and offers the steps tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static KhjServer server;

	@BeforeClass
	public static void startServer() {
		server = KhjServer.start(0);
		System.setProperty("khj.server", "http://127.0.0.1:" + server.getPort());
	}

	@AfterClass
	public static void stopServer() {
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
}
