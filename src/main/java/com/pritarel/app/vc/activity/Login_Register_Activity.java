/*
 * Drives the registration screen: the user enters a phone number, asks the server for a
 * verification code, then submits the phone, code, password and an optional invite code. onClick
 * validates the input. It then either calls sendMsg, which posts the code request and starts
 * GetVerifyCodeTimeCount only when the server answers status 10001, or builds the registration
 * parameters and hands them to the inherited register method. The optional signId read from the
 * launching Intent changes both the code request type and the registration body. The countdown
 * timer is created in initView and cancelled in onDestroy.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Register_Activity extends Login_BaseActivity implements
		View.OnClickListener {

	private EditText et_phone;
	private EditText et_verify_code;
	private EditText et_new_pwd;
	private Button btn_get_verify_code;
	private Button btn_confirm;
	private TextView tv_topTitle;
	/**
	 * Created once in initView with a 60 s span and 1 s step; started only by a successful code
	 * request, and cancelled in onDestroy.
	 */
	private GetVerifyCodeTimeCount timeCount;
	/**
	 * Optional "signId" Intent extra; when present it switches the code request to type "3" and is
	 * sent with the registration.
	 */
	private String signId;

	private RelativeLayout rl_agreement;
	private CheckBox cb_treaty;
	private TextView tv_agreeprotocol;
	private EditText et_tuijianma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		MyApplication.addActivity(this);
		initTitle();
		initGetIntent();
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("注册");
	}

	private void initGetIntent() {
		signId = getIntent().getStringExtra("signId");

	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		btn_get_verify_code = (Button) findViewById(R.id.btn_get_verify_code);
		btn_get_verify_code.setOnClickListener(this);
		// 密码输入框
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		// Limits the password field to the characters DataUtil.pwdKeyListener accepts.
		et_new_pwd.setKeyListener(DataUtil.pwdKeyListener);
		et_tuijianma = (EditText) findViewById(R.id.et_tuijianma);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setText("注册");
		btn_confirm.setOnClickListener(this);

		rl_agreement = (RelativeLayout) findViewById(R.id.rl_agreement);
		// The agreement row is made visible here, so the checkbox that gates registration is shown
		// on this screen.
		rl_agreement.setVisibility(View.VISIBLE);

		cb_treaty = (CheckBox) findViewById(R.id.cb_treaty);
		tv_agreeprotocol = (TextView) findViewById(R.id.tv_agreeprotocol);
		tv_agreeprotocol.setOnClickListener(this);
		// 创建验证码倒计时（60秒，每秒刷新）
		timeCount = new GetVerifyCodeTimeCount(60 * 1000, 1000);
	}

	private void getVerifyCode(String phone) {
		sendMsg(phone);
	}

	@Override
	public void onClick(View v) {
		String phone = et_phone.getText().toString();
		String recommendID = et_tuijianma.getText().toString();
		switch (v.getId()) {
		// Checks run in a fixed order and stop at the first failure, each showing one toast: empty
		// phone, phone shorter than 11 characters or rejected by DataUtil.isMobileNo, empty code,
		// password empty or under 6 characters, then an unchecked agreement. For example, a
		// 10-digit phone reports the phone error even if every other field is empty.
		case R.id.btn_confirm:
			String verifyCode = et_verify_code.getText().toString();
			String newPwd = et_new_pwd.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showToast(this, "请输入手机号码");
			} else if (phone.length() < 11 || !DataUtil.isMobileNo(phone)) {
				showToast(this, "请输入正确的11位手机号码");
			} else if (TextUtils.isEmpty(verifyCode)) {
				showToast(this, "验证码不能为空");
			} else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
				showToast(this, "请输入新密码，长度不小于6！");
			} else if (!cb_treaty.isChecked()) {
				showToast(this, "请勾选同意用户协议！");
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("userName", phone);
				// The plain password is never put in the request; it goes through DataUtil.md5
				// first, and the same digest is given to register.
				params.addBodyParameter("pwd", DataUtil.md5(newPwd));
				params.addBodyParameter("code", verifyCode);
				// signId and inviteCode are added only when DataUtil.isnotnull accepts them, so
				// absent values are left out of the body.
				if (DataUtil.isnotnull(signId)) {
					params.addBodyParameter("signId", signId);
				}
				if (DataUtil.isnotnull(recommendID)) {
					params.addBodyParameter("inviteCode", recommendID);
				}
				// Password and code are masked in this log line.
				MyLog.i("test", "http://203.0.113.10:8999/khj/"
						+ "user4customer/register.do?userName=" + phone
						+ "&pwd=***&code=***");
				register(params, phone, DataUtil.md5(newPwd), signId);
			}
			break;
		// Uses the same phone checks as registration but no other field, so a code can be
		// requested before the rest of the form is filled.
		case R.id.btn_get_verify_code:
			if (TextUtils.isEmpty(phone)) {
				showToast(this, "请输入手机号码");
			} else if (phone.length() < 11 || !DataUtil.isMobileNo(phone)) {
				showToast(this, "请输入正确的11位手机号码");
			} else {
				getVerifyCode(phone);
			}
			break;
		case R.id.tv_agreeprotocol:
			Intent intent = new Intent(this, Webview_H5Index_Activity.class);
			intent.putExtra("fromActivity", Webview_H5Index_Activity.FromHeZhuoXieYi);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelled before the activity goes away so pending ticks no longer update the button of
		// a destroyed screen.
		timeCount.cancel();
		super.onDestroy();
	}

	/**
	 * Turns the code button into a disabled countdown while a code is outstanding and restores it
	 * when the span ends.
	 */
	class GetVerifyCodeTimeCount extends CountDownTimer {

		public GetVerifyCodeTimeCount(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, enabled state, drawable background and white text that onTick
			// replaced.
			btn_get_verify_code.setText("获取验证码");
			btn_get_verify_code.setEnabled(true);
			this.cancel();
			btn_get_verify_code
					.setBackgroundResource(R.drawable.select_item_code);
			btn_get_verify_code.setTextColor(Color.WHITE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds come from integer division: 59400 ms left shows "重获(59)". Disabling on
			// every tick keeps the button locked for the full span.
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
		// The request type is "3" when a signId came with the Intent and "1" otherwise; type2 is
		// always "1".
		if (DataUtil.isnotnull(signId)) {
			params.addBodyParameter("type", "3");
		} else {
			params.addBodyParameter("type", "1");
		}
		params.addBodyParameter("type2", "1");
		HttpUtils http = new HttpUtils();
		// The progress dialog is shown before sending and closed first thing in each callback, so
		// it is dismissed on success, error status, parse failure and network failure alike.
		showDlg();
		MyLog.i("test", "http://203.0.113.10:8999/khj/"
				+ "user/insertCodeAndGetCode.do?phone=" + phone + "&type=1");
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
							// Only status 10001 starts the countdown; any other status leaves the
							// button enabled and shows the server's msg text.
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
						// A network or HTTP failure never starts the timer, so the user can retry
						// at once.
						showToast(context, "连接服务器失败,请检查你的网络");
					}

				});
	}

}
