/*
 * Shows the signed-in user's followed care workers of one role, picked by the "flag" extra, and
 * lets the user unfollow them. onCreate reads the flag, and then initTitle and getData each map it
 * to a role label: one for the header and one for the "identity" request field. initView wires the
 * adapter to the same list that getData fills from the myAttention endpoint, so every refill or
 * removal has to be followed by notifyDataSetChanged. Unfollowing goes through a confirm dialog
 * and a cancelAttention POST, and the row is dropped only after the server answers with status
 * 10001.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Mine_MyAttention_Bean;
import com.pritarel.app.vc.adapter.MyAttentionAdapter;
import com.pritarel.app.vc.dialog.BeSureDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_mine_attention_list)
public class Mine_AttentionList_Activity extends BaseActivity
{

	@ViewInject(R.id.lv_data)
	PullToRefreshListView lv_data;
	@ViewInject(R.id.tv_topTitle)
	TextView tv_topTitle;

	/**
	 * Role key taken from the launching intent; the four values handled here are the ones
	 * Mine_Attention_Activity sends.
	 */
	private String flag;
	private MyAttentionAdapter adapter;
	/**
	 * Shared with the adapter by reference, so clearing, filling or removing from it changes what
	 * the list view shows once the adapter is notified.
	 */
	private List<Mine_MyAttention_Bean> list = new ArrayList<Mine_MyAttention_Bean>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The extras bundle and the "flag" key must be present: a null flag makes the string
		// switch in initTitle and the equals calls in getData throw.
		flag = getIntent().getExtras().getString("flag");
		initTitle();
		initView();
		getData();
	}

	private void initTitle() 
	{
		// An unknown flag falls to default and leaves the header text as the layout set it.
		switch (flag) 
		{
		case "attention_matron":
			tv_topTitle.setText("月嫂");
			break;
		case "attention_look_after":
			tv_topTitle.setText("康护师");
			break;
		case "attention_pbce":
			tv_topTitle.setText("育婴师");
			break;
		case "attention_nurse":
			tv_topTitle.setText("护士");
			break;
		default:
			break;
		}
	}

	private void initView()
	{
		// The flag is passed on so the adapter can vary by role; the callback receives the
		// position of the row whose cancel control was tapped.
		adapter = new MyAttentionAdapter(activity, flag, list, new MyAttentionAdapter.OnReceiver()
		{
			
			@Override
			public void onCancelAttention(final int position) 
			{
				BeSureDialog mBeSureDialog = new BeSureDialog(activity, "是否确认取消关注?");
				mBeSureDialog.setOnSelected(new BeSureDialog.OnSelected()
				{
					
					@Override
					public void onSureSelected() 
					{
						// Built only after the user confirms: the current user's id plus the
						// employee id of the row at the captured position.
						RequestParams params = new RequestParams();
						params.addBodyParameter("userId",MyApplication.myApplication.getUserBean().getId());
						params.addBodyParameter("employeeId",list.get(position).getId());
						HttpUtils http = new HttpUtils();
						http.send(HttpRequest.HttpMethod.POST,
								Config.getServer() + "/khj/user4customer/cancelAttention.do",
								params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) 
									{
										JSONObject resultJson;
										try {
											resultJson = new JSONObject(responseInfo.result.toString());
											// Only status 10001 is treated as success; any other
											// status shows the server's msg text and leaves the
											// list unchanged.
											if(Integer.valueOf(resultJson.getString("status"))==10001)
											{
												// Removing the row locally after the server accepts
												// keeps the screen in step without fetching the
												// whole list again.
												list.remove(position);
												adapter.notifyDataSetChanged();
												showToast(context, "取消关注成功");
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
										showToast(activity, "连接服务器失败,请检查你的网络");
									}
								});
						
					}
					
					@Override
					public void onNotSureSelected() 
					{
						
					}
				});
				mBeSureDialog.show();
			}
		});
		lv_data.setAdapter(adapter);
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Every row opens the same screen with no extras, whatever was tapped.
				gotoActivity(WebViewActivity.class, null);
			}
		});
	}
	private void getData()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", MyApplication.myApplication.getUserBean().getId());
		// Defaults to the nurse label, so "attention_nurse" and any unrecognised flag both send
		// it; for example "attention_pbce" replaces it with its own label in the branch below.
		String identity = "护士";
		if (flag.equals("attention_look_after")) 
		{
			identity = "康护师";
		}
		else if (flag.equals("attention_pbce")) 
		{
			identity = "育婴师";
		}
		else if (flag.equals("attention_matron"))
		{
			identity = "月嫂";
		}
		params.addBodyParameter("identity", identity);
		HttpUtils http = new HttpUtils();
		// The progress dialog opened here is closed in both onSuccess and onFailure.
		showDlg();
		http.send(HttpRequest.HttpMethod.POST,
				Config.getServer() + "/khj/user4customer/myAttention.do",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) 
					{
						closeDlg();
						MyLog.i("hushijson", responseInfo.result.toString());
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(responseInfo.result.toString());
							if(Integer.valueOf(resultJson.getString("status"))==10001)
							{
								// Clearing first replaces the old contents instead of appending to
								// them, so a repeated call does not duplicate rows.
								list.clear();
								// Gson turns data.myAttentionList into beans; an empty array
								// yields an empty list and an empty screen.
								List<Mine_MyAttention_Bean> temp = new Gson().fromJson(resultJson.getJSONObject("data").getJSONArray("myAttentionList").toString(), new TypeToken<List<Mine_MyAttention_Bean>>(){}.getType());
								list.addAll(temp);
								adapter.notifyDataSetChanged();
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
						closeDlg();
						showToast(activity, "连接服务器失败,请检查你的网络");
					}
				});
	}
}
