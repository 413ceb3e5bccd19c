/*
 * Scans a QR code and shows the person it points to, with an option to follow them. On create it
 * opens the scanner at once. A result containing "id=" is posted with the current user's id to the
 * scanQRCode endpoint, and the reply is parsed into scanResult. If isAttention is "true", it goes
 * straight to the web view and closes; if "false", it shows the profile, and the follow button
 * posts to payAttention and then takes the same route. Every error path shows a toast and closes
 * this screen.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
import com.common.views.imagloader.ImagLoader;
import com.google.gson.Gson;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Index_ScanResult_Bean;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zbar.scan.ScanCaptureAct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描结果页
 */
public class Index_ScanResult_Activity extends BaseActivity implements View.OnClickListener {

	private CircleImageView iv_head;
	private TextView tv_nickName;
	private TextView tv_phone;
	private TextView tv_topTitle;
	private Button btn_attention;

	/**
	 * Request code for the scanner launch; onActivityResult matches on it.
	 */
	private static final int SCAN_RESULT = 10001;

	/**
	 * Set only after a successful scanQRCode reply, so until then, or when isAttention is not
	 * "false", the follow button does nothing.
	 */
	private Index_ScanResult_Bean scanResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitle and initViews look up their views.
		this.setContentView(R.layout.activity_index_scanresult);
		initTitle();
		initViews();
		// Starts the scanner right away, so this screen stays empty until a scan result returns.
		initDatas();
	}

	private void initTitle() {
		tv_topTitle = (TextView) this.findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("关注");
	}

	private void initViews() {
		iv_head = (CircleImageView) this.findViewById(R.id.iv_head);
		tv_nickName = (TextView) this.findViewById(R.id.tv_nickName);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		btn_attention = (Button) this.findViewById(R.id.btn_attention);
		btn_attention.setOnClickListener(this);
	}

	private void initDatas() {
		gotoActivityForResult(ScanCaptureAct.class, null, SCAN_RESULT);
	}

	/**
	 * Picks one of three outcomes: "true" skips to the web view, "false" fills the profile views,
	 * and anything else (null bean, missing id or another text) shows an error and closes. The
	 * match is case-sensitive, so "True" takes the error branch.
	 */
	private void updateViews(Index_ScanResult_Bean jsondata) {
		if (DataUtil.isnotnull(jsondata) && DataUtil.isnotnull(jsondata.getId()) && DataUtil.isnotnull(jsondata.getIsAttention()) && "true".equals(jsondata.getIsAttention())) {
			Intent intent = new Intent(this, Webview_H5Index_Activity.class);
			intent.putExtra("scanResult", jsondata);
			intent.putExtra("fromActivity", Webview_H5Index_Activity.FromScanResultJianLi);
			this.startActivity(intent);
			this.finishMySelf(this);
		} else if (DataUtil.isnotnull(jsondata) && DataUtil.isnotnull(jsondata.getId()) && DataUtil.isnotnull(jsondata.getIsAttention()) && "false".equals(jsondata.getIsAttention())) {
			ImagLoader imagLoader = new ImagLoader(this, R.drawable.default_head_icon);
			// A null logo path becomes empty, so the request goes to the bare server base URL.
			imagLoader.showPic(Config.getServer() + (jsondata.getLogoPath() == null ? "" : jsondata.getLogoPath()), iv_head);
			// For example, identity "用户" with a null nickname shows "用户 : ".
			tv_nickName.setText((jsondata.getIdentity() == null ? "" : jsondata.getIdentity()) + " : " + (jsondata.getNickName() == null ? "" : jsondata.getNickName()));
			tv_phone.setText("联系方式:" + (jsondata.getUserName() == null ? "" : jsondata.getUserName()));
			btn_attention.setText("关注");
		} else {
			this.showToast(this, "数据加载错误");
			this.finishMySelf(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as backing out of the scanner, also closes this screen, which
		// has nothing to show without a scan.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SCAN_RESULT:
				if (DataUtil.isnotnull(data.getStringExtra("SCAN_RESULT"))) {
					// Only texts containing "id=" reach the server; anything else is echoed in a
					// toast.
					if (data.getStringExtra("SCAN_RESULT").contains("id=")) {
						this.getInfo(data.getStringExtra("SCAN_RESULT"));
						MyLog.i("json", data.getStringExtra("SCAN_RESULT"));
					} else {
						this.showToast(this, "您扫描的不是示例应用的二维码：" + data.getStringExtra("SCAN_RESULT"));
						this.finishMySelf(this);
					}
				} else {
					this.showToast(this, "扫描失败");
					this.finishMySelf(this);
				}
				break;
			// Only SCAN_RESULT is launched here, so any other request code is treated as a failed
			// scan.
			default:
				this.showToast(this, "扫描失败");
				this.finishMySelf(this);
				break;
			}
		} else {
			this.finishMySelf(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_attention:
			if (DataUtil.isnotnull(scanResult) && DataUtil.isnotnull(scanResult.getId()) && DataUtil.isnotnull(scanResult.getIsAttention()) && "false".equals(scanResult.getIsAttention())) {
				this.payAttention(scanResult.getId());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取扫描二维码后的信息
	 */
	private void getInfo(String url) {
		// Removes every "id=", not just a leading one; for example, "x?id=42" becomes "x?42".
		String code = url.replace("id=", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", code);
		// Needs a user bean already held by the application, since its id is sent as the caller.
		params.addBodyParameter("id", MyApplication.myApplication.getUserBean().getId());
		HttpUtils http = new HttpUtils();
		MyLog.i("url", "http://203.0.113.10:8999" + "/khj/user4customer/scanQRCode.do" + "?code=" + code + "&id=" + MyApplication.myApplication.getUserBean().getId());
		// The dialog opened here is closed first in both callbacks.
		this.showDlg();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/user4customer/scanQRCode.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Index_ScanResult_Activity.this.closeDlg();
				MyLog.i("json", responseInfo.result.toString());
				JSONObject resultJson;
				try {
					resultJson = new JSONObject(responseInfo.result.toString());
					// A status of 10001 is the only success case; any other status shows the
					// server's msg and closes.
					if (Integer.valueOf(resultJson.getString("status")) == 10001) {
						Gson gson = new Gson();
						// 解析json
						Index_ScanResult_Bean jsondata = gson.fromJson(resultJson.getJSONObject("data").toString(), Index_ScanResult_Bean.class);
						// Stored before updateViews so that a later follow click can use it.
						scanResult = jsondata;
						updateViews(jsondata);
					} else {
						Index_ScanResult_Activity.this.showToast(context, resultJson.getString("msg"));
						Index_ScanResult_Activity.this.finishMySelf(Index_ScanResult_Activity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Index_ScanResult_Activity.this.showToast(context, e.toString());
					Index_ScanResult_Activity.this.finishMySelf(Index_ScanResult_Activity.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Index_ScanResult_Activity.this.closeDlg();
				Index_ScanResult_Activity.this.showToast(context, "连接服务器失败,请检查你的网络");
				Index_ScanResult_Activity.this.finishMySelf(Index_ScanResult_Activity.this);
			}
		});
	}

	/**
	 * 关注扫描到的用户
	 */
	private void payAttention(String code) {
		// The code sent here is the scanned user's id from scanResult, not the raw scanned text.
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", code);
		params.addBodyParameter("id", MyApplication.myApplication.getUserBean().getId());
		HttpUtils http = new HttpUtils();
		this.showDlg();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/user4customer/payAttention.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Index_ScanResult_Activity.this.closeDlg();
				MyLog.i("json", responseInfo.result.toString());
				JSONObject resultJson;
				try {
					resultJson = new JSONObject(responseInfo.result.toString());
					if (Integer.valueOf(resultJson.getString("status")) == 10001) {
						// Forwards the same bean with the same extras as the "true" branch of
						// updateViews, so both routes open the same web view.
						if (Index_ScanResult_Activity.this != null && DataUtil.isnotnull(scanResult)) {
							Intent intent = new Intent(Index_ScanResult_Activity.this, Webview_H5Index_Activity.class);
							intent.putExtra("scanResult", scanResult);
							intent.putExtra("fromActivity", Webview_H5Index_Activity.FromScanResultJianLi);
							Index_ScanResult_Activity.this.startActivity(intent);
							Index_ScanResult_Activity.this.finishMySelf(Index_ScanResult_Activity.this);
						}
					} else {
						Index_ScanResult_Activity.this.showToast(context, resultJson.getString("msg"));
						Index_ScanResult_Activity.this.finishMySelf(Index_ScanResult_Activity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Index_ScanResult_Activity.this.showToast(context, e.toString());
					Index_ScanResult_Activity.this.finishMySelf(Index_ScanResult_Activity.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Index_ScanResult_Activity.this.closeDlg();
				Index_ScanResult_Activity.this.showToast(context, "连接服务器失败,请检查你的网络");
				Index_ScanResult_Activity.this.finishMySelf(Index_ScanResult_Activity.this);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes through finishMySelf and still passes the key on to the superclass.
			this.finishMySelf(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
