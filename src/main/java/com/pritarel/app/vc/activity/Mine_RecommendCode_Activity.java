/*
 * Lets the signed-in user enter a referral invite code once. If the cached user already has a
 * code, initView shows it read-only and hides the confirm button. Otherwise confirming POSTs the
 * user id and the typed code to setInviteCode.do. On status 10001 the code is written into the
 * cached user bean before the screen closes. The next visit then opens read-only, and screens that
 * read the code, such as the family list, pick up the new one.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.MyLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_mine_recommendcode)
public class Mine_RecommendCode_Activity extends BaseActivity implements View.OnClickListener
{

	@ViewInject(R.id.tv_topTitle)
	TextView tv_topTitle;
	@ViewInject(R.id.btn_confirm)
	Button btn_confirm;
	@ViewInject(R.id.et_recommendCode)
	EditText et_recommendCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
	}

	private void initTitle()
	{
		tv_topTitle.setText("推荐码");
	}
	
	private void initView()
	{
		// Only the cached user bean is checked; no request is made to learn whether a code already
		// exists.
		if (!TextUtils.isEmpty(MyApplication.myApplication.getUserBean().getInviteCode())) 
		{
			et_recommendCode.setText(MyApplication.myApplication.getUserBean().getInviteCode());
			// With the field disabled and the button gone, the submit path in onClick cannot be
			// reached by a user who already has a code.
			et_recommendCode.setEnabled(false);
			btn_confirm.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.btn_confirm:
			// Declared final so the callback can store exactly the submitted value after the
			// server accepts it.
			final String inviteCode = getEtText(et_recommendCode);
			// Covers both null and empty input, so no request is sent without a code.
			if(TextUtils.isEmpty(inviteCode))
			{
				showToast(context, "请输入推荐码");
				return;
			}
			
			//网络请求
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", MyApplication.myApplication.getUserBean().getId());
			params.addBodyParameter("inviteCode", inviteCode);
			HttpUtils http = new HttpUtils();
			showDlg();
			http.send(HttpRequest.HttpMethod.POST,
					Config.getServer() + "/khj/user4customer/setInviteCode.do",
					params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) 
						{
							MyLog.i("json", responseInfo.result.toString());
							// Closed before parsing, so the dialog goes away whether the response
							// parses or not.
							closeDlg();
							JSONObject resultJson;
							try {
								resultJson = new JSONObject(responseInfo.result.toString());
								if(Integer.valueOf(resultJson.getString("status"))==10001)
								{
									showToast(context,"设置成功");
									// Set only after status 10001, so the cache does not take on a
									// code the server refused.
									MyApplication.myApplication.getUserBean().setInviteCode(inviteCode);
									finish();
								}
								else
								{
									showToast(context, resultJson.getString("msg"));
								}
							} catch (JSONException e) {
								closeDlg();
								e.printStackTrace();
								showToast(context, e.toString());
							}
						}

						@Override
						public void onFailure(HttpException error,String msg) 
						{
							// A network failure closes the dialog and leaves the typed code in
							// place for a retry.
							closeDlg();
							showToast(context, "连接服务器失败,请检查你的网络");
						}
					});
			break;

		default:
			break;
		}

	}
}
