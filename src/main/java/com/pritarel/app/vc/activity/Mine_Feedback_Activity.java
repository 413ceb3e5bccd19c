/*
 * Sends free-text feedback for the signed-in user. Tapping the confirm button reads the text box
 * and rejects empty input with a toast. It then POSTs the user name, nickname and text to
 * saveOpinoin.do while a progress dialog shows. Status 10001 closes the screen; any other status
 * or a parse error keeps it open with the text still in place.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

@ContentView(R.layout.activity_mine_feedback)
public class Mine_Feedback_Activity extends BaseActivity implements View.OnClickListener
{

	@ViewInject(R.id.tv_topTitle)
	TextView tv_topTitle;
	@ViewInject(R.id.et_content)
	EditText et_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
	}

	private void initTitle() 
	{
		tv_topTitle.setText("意见反馈");
	}

	private void initView() 
	{

	}
	
	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.btn_confirm://提交
			
			final String content = getEtText(et_content);
			// TextUtils.isEmpty covers both null and "", so no request is sent for an empty box.
			if (TextUtils.isEmpty(content)) 
			{
				showToast(context, "反馈内容不能为空");
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("userName", MyApplication.myApplication.getUserBean().getUserName());
			params.addBodyParameter("nickName", MyApplication.myApplication.getUserBean().getNickName());
			params.addBodyParameter("detail", content);
			// Logs the same three values in query-string form; the request itself sends them as
			// POST body fields, not in the URL.
			MyLog.i("url", "http://203.0.113.10:8999/khj/opinion/saveOpinoin.do?userName="+MyApplication.myApplication.getUserBean().getUserName()+"&nickName="+MyApplication.myApplication.getUserBean().getNickName()+"&detail="+content);
			HttpUtils http = new HttpUtils();
			showDlg();
			http.send(HttpRequest.HttpMethod.POST,
					Config.getServer() + "/khj/opinion/saveOpinoin.do",
					params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) 
						{
							// Closed before parsing, so the dialog goes away on every success
							// path, including a JSON error.
							closeDlg();
							MyLog.i("json", responseInfo.result.toString());
							JSONObject resultJson;
							try {
								resultJson = new JSONObject(responseInfo.result.toString());
								if(Integer.valueOf(resultJson.getString("status"))==10001)
								{
									showToast(context, "提交成功");
									// Finishing only on success means a rejected or failed send
									// leaves the typed text for another attempt.
									finish();
								}
								else
								{
									showToast(activity, resultJson.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast(context, e.toString());
							}
						}

						@Override
						public void onFailure(HttpException error,String msg) {
							// The dialog is closed here as well, so a network failure does not
							// leave it on screen.
							closeDlg();
							showToast(activity, "连接服务器失败,请检查你的网络");
						}
					});
			break;
		default:
			break;
		}

	}
}
