/*
 * Drives the registration and password-reset screens under Robolectric. Each test starts an
 * activity, types into its EditTexts and clicks buttons, then checks one of three things: the
 * toast, the next started intent, or the test server's answer to a direct post. The private
 * helpers type, getCode and fillRegister wrap the recurring steps. Where a submit must succeed,
 * the correct code is read back with server.smsCode for the phone that getCode has just asked for.
 * Checks against the server run after the UI flow, so those posts see what the screens have just
 * written.
 */
package com.pritarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.vc.activity.Login_FillData_Activity;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.vc.activity.Login_Register_Activity;
import com.pritarel.app.vc.activity.Login_ResetPwd_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Register (with the WeChat bind behind it) and reset password, reached from the login screen. */
public class RegisterTest extends AppTestBase {

	/**
	 * Starts the login screen with an explicit intent; the register and reset screens are then
	 * followed from its buttons.
	 */
	private static Login_Index_Activity login() {
		return start(Login_Index_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Login_Index_Activity.class));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks for an SMS code and waits for the answer toast. */
	private static void getCode(Activity a, String phone, String answer) {
		type(a, R.id.et_phone, phone);
		a.findViewById(R.id.btn_get_verify_code).performClick();
		waitForToast(answer);
	}

	/**
	 * Fills all four inputs and presses confirm in one go. A case that tests a single check must
	 * leave only that one field bad, because the screen decides the order in which the fields are
	 * checked.
	 */
	private static void fillRegister(Login_Register_Activity reg, String phone, String code, String pwd, boolean agree) {
		type(reg, R.id.et_phone, phone);
		type(reg, R.id.et_verify_code, code);
		type(reg, R.id.et_new_pwd, pwd);
		((CheckBox) reg.findViewById(R.id.cb_treaty)).setChecked(agree);
		reg.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void registerWithSmsCodeOpensFillData() {
		Login_Index_Activity login = login();
		// The top-right title button is the way into registration.
		login.findViewById(R.id.btn_topRight).performClick();
		Login_Register_Activity reg = follow(login, Login_Register_Activity.class);
		assertEquals("注册", text(reg, R.id.tv_topTitle));

		getCode(reg, "13700000001", "验证码发送成功");
		Button codeButton = (Button) reg.findViewById(R.id.btn_get_verify_code);
		// The countdown label may already have ticked once when it is read, so both 60 and 59 are
		// accepted.
		assertTrue(codeButton.getText().toString().matches("重获\\((59|60)\\)"));
		assertFalse(codeButton.isEnabled());
		// Idling the main looper for 61 seconds runs the countdown, which starts at 60, past its
		// end; after that the label and the enabled state come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", codeButton.getText().toString());
		assertTrue(codeButton.isEnabled());

		reg.findViewById(R.id.tv_agreeprotocol).performClick();
		Webview_H5Index_Activity agreement = follow(reg, Webview_H5Index_Activity.class);
		assertEquals("合作协议", text(agreement, R.id.tv_topTitle));
		// The expected URL is the khj.server system property plus the public detail path, with the
		// title parameter compared unencoded.
		assertEquals(System.getProperty("khj.server") + "/khj/public/findPublicDetail.do?title=服务协议-用户",
				shadowOf((WebView) agreement.findViewById(R.id.webview_index)).getLastLoadedUrl());

		// The code is the one the test server issued for this phone, so the submit succeeds and
		// FillData is started.
		fillRegister(reg, "13700000001", server.smsCode("13700000001"), "abc123", true);
		Intent fill = nextStarted(reg);
		assertEquals(Login_FillData_Activity.class.getName(), fill.getComponent().getClassName());
		assertEquals("13700000001", fill.getStringExtra("username"));
		// The password is handed on as its MD5 hash, not as typed.
		assertEquals(DataUtil.md5("abc123"), fill.getStringExtra("md5pwd"));
		// Signing in directly with the new account proves that the server stored it; the id it
		// returns must equal the id handed to FillData.
		assertEquals(fill.getStringExtra("id"), post("/khj/user4customer/sign.do", "userName", "13700000001",
				"pwd", DataUtil.md5("abc123")).optJSONObject("data").optJSONObject("info").optString("id"));
	}

	@Test
	public void registerChecksFieldsAndServerRefusesWrongCodeAndTakenPhone() {
		Login_Register_Activity reg = start(Login_Register_Activity.class, null);
		reg.findViewById(R.id.btn_get_verify_code).performClick();
		assertEquals("请输入手机号码", toast());
		// Ten digits, one short of the eleven the message asks for.
		type(reg, R.id.et_phone, "1380000000");
		reg.findViewById(R.id.btn_get_verify_code).performClick();
		assertEquals("请输入正确的11位手机号码", toast());
		// 13800000000 is already registered on the test server, so even the code request is
		// refused.
		getCode(reg, "13800000000", "该手机号已注册");

		// Each call breaks one rule, in this order: an empty phone; a number starting with 127,
		// which fails the format check despite having eleven digits; an empty code; a
		// five-character password; and the agreement box left unticked.
		fillRegister(reg, "", "123456", "abc123", true);
		assertEquals("请输入手机号码", toast());
		fillRegister(reg, "12700000002", "123456", "abc123", true);
		assertEquals("请输入正确的11位手机号码", toast());
		fillRegister(reg, "13700000002", "", "abc123", true);
		assertEquals("验证码不能为空", toast());
		fillRegister(reg, "13700000002", "123456", "abc12", true);
		assertEquals("请输入新密码，长度不小于6！", toast());
		fillRegister(reg, "13700000002", "123456", "abc123", false);
		assertEquals("请勾选同意用户协议！", toast());

		getCode(reg, "13700000002", "验证码发送成功");
		// Chooses a code that surely differs from the real one: 000000, unless that is the real
		// code, in which case 111111.
		String wrong = server.smsCode("13700000002").equals("000000") ? "111111" : "000000";
		fillRegister(reg, "13700000002", wrong, "abc123", true);
		waitForToast("验证码错误");
		// A code that passes the local checks still cannot register a phone that is already taken.
		fillRegister(reg, "13800000000", "123456", "abc123", true);
		waitForToast("该手机号已注册");
		// Neither refusal may have opened FillData.
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void registerFromAnUnboundWechatIdBindsItAndSignsInThroughCheckId() {
		// Any MD5 string serves as a WeChat id that is not yet bound.
		String signId = DataUtil.md5("wx-user-7");
		// as Login_BaseActivity.thirdLogin opens it when checkId.do says the WeChat id is not bound
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login_Register_Activity.class);
		intent.putExtra("signId", signId);
		Login_Register_Activity reg = start(Login_Register_Activity.class, intent);
		getCode(reg, "13700000003", "验证码发送成功");
		fillRegister(reg, "13700000003", server.smsCode("13700000003"), "abc123", true);

		Intent fill = nextStarted(reg);
		assertEquals(Login_FillData_Activity.class.getName(), fill.getComponent().getClassName());
		// The sign id is handed on under the lowercase extra signid, not under signId.
		assertEquals(signId, fill.getStringExtra("signid"));
		assertEquals("13700000003", fill.getStringExtra("username"));
		// After registering, checkId.do must report status 0 for the WeChat id.
		assertEquals("0", post("/khj/user/checkId.do", "id", signId, "type", "1").optJSONObject("data")
				.optJSONObject("info").optString("status"));
	}

	@Test
	public void resetPasswordLetsOnlyTheNewPasswordSignIn() {
		Login_Index_Activity login = login();
		// The reset-password link on the login screen opens the reset screen.
		login.findViewById(R.id.tv_reset_pwd).performClick();
		Login_ResetPwd_Activity reset = follow(login, Login_ResetPwd_Activity.class);
		assertEquals("重设密码", text(reset, R.id.tv_topTitle));
		getCode(reset, "13900000000", "验证码发送成功");
		type(reset, R.id.et_verify_code, server.smsCode("13900000000"));
		type(reset, R.id.et_new_pwd, "newpw1");
		// The new and confirm fields must match; the field-check test below covers the mismatch.
		type(reset, R.id.et_confirm_pwd, "newpw1");
		reset.findViewById(R.id.btn_confirm).performClick();
		waitForToast("修改成功");
		// A successful reset finishes the screen, so the login activity started above is used
		// again for the sign-in checks.
		assertTrue(reset.isFinishing());

		// The old password 123456 must now be refused, and only newpw1 signs in.
		LoginTest.typeAndLogin(login, "13900000000", "123456");
		waitForToast("用户名或密码错误");
		LoginTest.typeAndLogin(login, "13900000000", "newpw1");
		assertEquals(Login_FillData_Activity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void resetPasswordChecksFieldsAndServerRefusesUnknownPhoneAndWrongCode() {
		// A phone that is not registered is refused when asking for a code. The later checks run
		// locally, in the screen's order: code, password length, confirm present, confirm
		// matching.
		Login_ResetPwd_Activity reset = start(Login_ResetPwd_Activity.class, null);
		getCode(reset, "13700000009", "该手机号未注册");
		type(reset, R.id.et_verify_code, "");
		type(reset, R.id.et_new_pwd, "abc123");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertEquals("验证码不能为空", toast());
		type(reset, R.id.et_phone, "13800000000");
		type(reset, R.id.et_verify_code, "123456");
		type(reset, R.id.et_new_pwd, "abc12");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入新密码，长度不小于6！", toast());
		type(reset, R.id.et_new_pwd, "abc123");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请再次输入密码！", toast());
		type(reset, R.id.et_confirm_pwd, "abc124");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertEquals("两次密码不一致，请重新输入！", toast());

		getCode(reset, "13800000000", "验证码发送成功");
		// The same choice of a surely wrong code as in the register test.
		String wrong = server.smsCode("13800000000").equals("000000") ? "111111" : "000000";
		type(reset, R.id.et_verify_code, wrong);
		// The confirm field is set to match, so only the wrong code can make the reset fail.
		type(reset, R.id.et_confirm_pwd, "abc123");
		reset.findViewById(R.id.btn_confirm).performClick();
		waitForToast("验证码错误");
		assertFalse(reset.isFinishing());
		// After the refused reset, the old password is posted to sign.do and the status it returns
		// is compared.
		assertEquals("10001", post("/khj/user4customer/sign.do", "userName", "13800000000", "pwd", LoginTest.MD5_123456)
				.optString("status"));
	}
}
