/*
 * Tests of the login screen, of the welcome screen signing in with an account saved in the "khj"
 * preferences, of the third-party login button, and of logout. The state they check is shared: the
 * application's preferences, the MyApplication singleton's user bean and isLogin flag, and the
 * push alias, which is read by reflection. A login passes the ToActivity class and its extras on
 * to the home screen, and the home screen starts that screen in turn.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.model.bean.UserBean;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Login_FillData_Activity;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.vc.activity.WelcomeActivity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;

/** Login screen, auto-login at start, WeChat login and logout. */
public class LoginTest extends AppTestBase {
	/**
	 * This is the value the app stores and sends for the typed password "123456", and the tests
	 * compare against it rather than against the plain text.
	 */
	static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are the same "khj" preferences the app writes, and mode 0 is MODE_PRIVATE.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("khj", 0);

	/**
	 * Both fields are filled before the click because validation runs on the click, so an empty
	 * field gives a toast and no request is sent.
	 */
	static void typeAndLogin(Login_Index_Activity login, String phone, String pwd) {
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
	}

	private Login_Index_Activity startLogin() {
		return start(Login_Index_Activity.class, new Intent(app, Login_Index_Activity.class));
	}

	private static String alias() {
		// Reads the static "alias" field of JPushInterface by reflection, and the tests expect the
		// user id there after login and an empty string after logout.
		return ReflectionHelpers.getStaticField(JPushInterface.class, "alias");
	}

	@Test
	public void loginKeepsUserSavesAccountSendsCityAndOpensTheScreenItWasAskedFor() {
		// The location's cityName is set directly so the login sends it, and it is checked later
		// through the server's sign.do record.
		ReflectionHelpers.setField(MyApplication.myApplication.getLocationBean(), "cityName", "深圳市");
		// as a package row's buy button opens it when nobody is signed in (Index_HomeCare_Adapter)
		Intent intent = new Intent(app, Login_Index_Activity.class);
		// The buy-button case: ToActivity names the screen to open after sign-in, and fromActivity
		// 9 and packageType travel with it.
		intent.putExtra("ToActivity", Webview_H5Index_Activity.class);
		intent.putExtra("fromActivity", 9);
		intent.putExtra("packageType", "居家护理");
		Login_Index_Activity login = start(Login_Index_Activity.class, intent);
		assertEquals("登录", ((TextView) login.findViewById(R.id.tv_topTitle)).getText().toString());
		typeAndLogin(login, "13800000000", "123456");

		Intent home = nextStarted(login);
		// Login always goes to the home screen first and finishes itself.
		assertEquals(Index_Activity.class.getName(), home.getComponent().getClassName());
		assertTrue(login.isFinishing());
		UserBean user = MyApplication.myApplication.getUserBean();
		assertEquals("1", user.getId());
		assertEquals("小明妈妈", user.getNickName());
		// The saved account and password value are what the welcome screen uses to sign in on the
		// next start.
		assertEquals("13800000000", prefs.getString("khj_accounts", ""));
		assertEquals(MD5_123456, prefs.getString("khj_password", ""));
		assertEquals("1", alias());
		// The city reaches the server after the sign-in itself, so the test polls sign.do until
		// the stored city matches.
		waitFor(() -> "深圳市".equals(post("/khj/user4customer/sign.do", "userName", "13800000000", "pwd", MD5_123456)
				.optJSONObject("data").optJSONObject("info").optString("city")));

		// home hands the sign-in on to the screen named in ToActivity, with its extras
		Intent target = nextStarted(start(Index_Activity.class, home));
		assertEquals(Webview_H5Index_Activity.class.getName(), target.getComponent().getClassName());
		assertEquals(9, target.getIntExtra("fromActivity", -1));
		assertEquals("居家护理", target.getStringExtra("packageType"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndSendsUserWithoutNicknameToFillData() {
		Login_Index_Activity login = startLogin();
		typeAndLogin(login, "", "123456");
		assertEquals("请输入手机号码", toast());
		typeAndLogin(login, "13800000000", "");
		assertEquals("密码不能为空", toast());
		typeAndLogin(login, "13800000000", "654321");
		// The wrong password is refused by the server, so the toast arrives later, the user stays
		// signed out and no screen opens.
		waitForToast("用户名或密码错误");
		assertFalse(MyApplication.myApplication.isLogin());
		assertNull(shadowOf(login).getNextStartedActivity());

		// This account has no nickname, so login opens the fill-data screen with the id, the phone
		// number and the password value instead of home.
		typeAndLogin(login, "13900000000", "123456");
		Intent fill = nextStarted(login);
		assertEquals(Login_FillData_Activity.class.getName(), fill.getComponent().getClassName());
		assertEquals("2", fill.getStringExtra("id"));
		assertEquals("13900000000", fill.getStringExtra("username"));
		assertEquals(MD5_123456, fill.getStringExtra("md5pwd"));
	}

	@Test
	public void startSignsInWithTheSavedAccount() {
		// With the first-run flag cleared and an account saved, the welcome screen signs in and
		// opens home.
		prefs.edit().putString("isfirst", "false").putString("khj_accounts", "13800000000")
				.putString("khj_password", MD5_123456).commit();
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		assertEquals(Index_Activity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertEquals("小明妈妈", MyApplication.myApplication.getUserBean().getNickName());
	}

	@Test
	public void startWithARefusedAccountOpensLoginWithTheServersMessage() {
		prefs.edit().putString("isfirst", "false").putString("khj_accounts", "13800000000")
				.putString("khj_password", "0123456789abcdef0123456789abcdef").commit();
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		assertEquals(Login_Index_Activity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertEquals("用户名或密码错误", toast());
		assertFalse(MyApplication.myApplication.isLogin());
	}

	@Test
	public void wechatLoginSaysCancelled() {
		Login_Index_Activity login = startLogin();
		login.findViewById(R.id.tv_login_wechat).performClick();
		// The third-party login ends with a cancel toast here, with no sign-in and no screen
		// opened.
		waitForToast("已取消");
		assertFalse(MyApplication.myApplication.isLogin());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void logoutClearsAliasUserAndSavedAccountAndTheNextStartStaysSignedOut() {
		Login_Index_Activity login = startLogin();
		typeAndLogin(login, "13800000000", "123456");
		Index_Activity index = follow(login, Index_Activity.class);
		index.findViewById(R.id.rb_mine).performClick();
		waitFor(() -> index.findViewById(R.id.layout_logout) != null);
		index.findViewById(R.id.layout_logout).performClick();
		// Logout first asks in a dialog, and btn_sure confirms it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否确认退出登录?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.btn_sure).performClick();

		assertEquals("退出登录成功", toast());
		assertEquals("", alias());
		assertFalse(MyApplication.myApplication.isLogin());
		// The saved keys are removed rather than blanked, so contains is false for both.
		assertFalse(prefs.contains("khj_accounts"));
		assertFalse(prefs.contains("khj_password"));
		assertEquals(Login_Index_Activity.class.getName(), nextStarted(index).getComponent().getClassName());

		// Only the first-run flag is set now, so the welcome screen opens home without signing in.
		prefs.edit().putString("isfirst", "false").commit();
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		assertEquals(Index_Activity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertFalse(MyApplication.myApplication.isLogin());
	}
}
