/*
 * Drives the password reset screen: the user enters a phone number, requests a verification code,
 * and submits the code with a new password typed twice. onClick validates the form. It then either
 * calls sendMsg, which posts a type "2" code request and starts the 60-second countdown only on
 * status 10001, or calls resetPwd with the digested password. resetPwd posts to the reset endpoint
 * and closes the screen through finishMySelf when the server returns 10001. The countdown is
 * created in initView and cancelled in onDestroy.
 */
package com.pritarel.app.vc.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_ResetPwd_Activity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_phone;
	private EditText et_verify_code;
	private EditText et_new_pwd;
	private EditText et_confirm_pwd;
	private Button btn_get_verify_code;
	private TextView tv_topTitle;
	/**
	 * Built in initView as a 60 s countdown with 1 s steps; started only after a successful code
	 * request and cancelled in onDestroy.
	 */
	private GetVerifyCodeTimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_resetpwd);
		MyApplication.addActivity(this);
		initTitle();
		initView();
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		btn_get_verify_code = (Button) findViewById(R.id.btn_get_verify_code);
		// 密码控件
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd.setKeyListener(DataUtil.pwdKeyListener);
		// 密码确认控件
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		// Both password fields share DataUtil.pwdKeyListener, so they accept the same characters.
		et_confirm_pwd.setKeyListener(DataUtil.pwdKeyListener);

		btn_get_verify_code.setOnClickListener(this);
		// 创建验证码倒计时（60秒，每秒刷新）
		timeCount = new GetVerifyCodeTimeCount(60 * 1000, 1000);
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("重设密码");
	}

	private void getVerifyCode(String phone) {

		sendMsg(phone);
	}

	@Override
	public void onClick(View v) {
		String phone = et_phone.getText().toString();
		switch (v.getId()) {
		// Checks stop at the first failure: empty phone, phone under 11 characters or rejected by
		// DataUtil.isMobileNo, empty code, password empty or shorter than 6, empty confirmation,
		// then a mismatch. For example, "abc123" with confirmation "abc124" passes the length
		// check and fails on equals.
		case R.id.btn_confirm:
			String verifyCode = et_verify_code.getText().toString();
			String newPwd = et_new_pwd.getText().toString();
			String confirmPwd = et_confirm_pwd.getText().toString();

			if (TextUtils.isEmpty(phone)) {
				showToast(this, "请输入手机号码");
			} else if (phone.length() < 11 || !DataUtil.isMobileNo(phone)) {
				showToast(this, "请输入正确的11位手机号码");
			} else if (TextUtils.isEmpty(verifyCode)) {
				showToast(this, "验证码不能为空");
			} else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
				showToast(this, "请输入新密码，长度不小于6！");
			} else if (TextUtils.isEmpty(confirmPwd)) {
				showToast(this, "请再次输入密码！");
			} else if (!confirmPwd.equals(newPwd)) {
				showToast(this, "两次密码不一致，请重新输入！");
			} else {
				// Only the DataUtil.md5 result of the password is passed on; the plain text never
				// leaves onClick.
				resetPwd(phone,DataUtil.md5(newPwd),verifyCode);
			}
			break;
		// Needs only a valid phone, so a code can be requested before the password fields are
		// filled.
		case R.id.btn_get_verify_code:
			if (TextUtils.isEmpty(phone)) {
				showToast(this, "请输入手机号码");
			} else if (phone.length() < 11 || !DataUtil.isMobileNo(phone)) {
				showToast(this, "请输入正确的11位手机号码！");
			} else {
				getVerifyCode(phone);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick updates the button after the screen is destroyed.
		timeCount.cancel();
		super.onDestroy();
	}

	/**
	 * Locks the code button into a grey countdown after a code is sent and unlocks it when the 60
	 * s end.
	 */
	class GetVerifyCodeTimeCount extends CountDownTimer {

		public GetVerifyCodeTimeCount(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Puts back the label, enabled state, drawable and white text that onTick replaced.
			btn_get_verify_code.setText("获取验证码");
			btn_get_verify_code.setEnabled(true);
			this.cancel();
			btn_get_verify_code
					.setBackgroundResource(R.drawable.select_item_code);
			btn_get_verify_code.setTextColor(Color.WHITE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds: 30999 ms left shows "重获(30)"; the button stays
			// disabled and grey until onFinish.
			btn_get_verify_code.setText("重获(" + millisUntilFinished / 1000
					+ ")");
			btn_get_verify_code.setEnabled(false);
			btn_get_verify_code.setBackgroundColor(Color.parseColor("#CCCCCC"));
			btn_get_verify_code.setTextColor(Color.parseColor("#999999"));
		}

	}

	private void sendMsg(final String phone) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		// Type "2" marks this as a reset code request, where registration sends "1" or "3".
		params.addBodyParameter("type", "2");
		params.addBodyParameter("type2", "1");
		HttpUtils http = new HttpUtils();
		// The dialog is closed at the start of both callbacks, so it never outlives the request.
		showDlg();
		MyLog.i("test","http://203.0.113.10:8999/khj/"+"user/insertCodeAndGetCode.do?phone="+phone+"&type=1");
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/"
				+ "user/insertCodeAndGetCode.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result
									.toString());
							int status = Integer.valueOf(resultJson
									.getString("status"));
							// Only 10001 starts the countdown; any other status shows the server's
							// msg and leaves the button usable.
							if (status == 10001) {
								timeCount.start();
								showToast(context, "验证码发送成功");
							} else {
								showToast(context,
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(context, e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDlg();
						showToast(context, "连接服务器失败,请检查你的网络");
					}

				});
	}

	/**
	 * Expects newPwd to be the DataUtil.md5 digest made in onClick, not the plain password.
	 */
	private void resetPwd(String phone, String newPwd, final String verifyCode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", phone);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("newPwd", newPwd);
		params.addBodyParameter("code", verifyCode);
		HttpUtils http = new HttpUtils();
		showDlg();
		// The new password and code are masked in this log line.
		MyLog.i("url","http://203.0.113.10:8999/khj/"+"user4customer/resetPassword-validate.do?phone="+phone+"&password=&newPassword=***"+"&type=1"+"&validCode=***");
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/"
				+ "user4customer/resetPassword-validate.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result
									.toString());
							int status = Integer.valueOf(resultJson
									.getString("status"));
							// On 10001 the screen is closed through finishMySelf after the toast;
							// any other status keeps the form open so the user can correct it and
							// retry.
							if (status == 10001) {
								showToast(context, "修改成功");
								finishMySelf(Login_ResetPwd_Activity.this);
							} else {
								showToast(context,
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(context, e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDlg();
						// Unlike sendMsg, this failure toast appends the msg text passed to
						// onFailure.
						showToast(context, "连接服务器失败，请检查你的网络,msg:"+msg);
					}

				});

	}
}
