/*
 * Lists the people the signed-in user cares for and opens an edit screen to add or change one. The
 * list is fetched from carePeopleList.do in onResume, not onCreate, so it reloads on first display
 * and on every return, including from the edit screen. Adding and modifying both open
 * Mine_isLookAfterInfo_Activity; they differ only by the "flag" extra and, for modify, the
 * selected bean. The adapter and getData share one list, which each successful fetch clears and
 * refills.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshBase;
import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Mine_MyFamily_Bean;
import com.pritarel.app.vc.adapter.ManageFamilyAdapter;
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

@ContentView(R.layout.activity_mine_manage_family)
public class Mine_ManageFamily_Activity extends BaseActivity
{
	@ViewInject(R.id.tv_topTitle)
	TextView tv_topTitle;
	@ViewInject(R.id.btn_add)
	Button btn_add;
	@ViewInject(R.id.lv_data)
	PullToRefreshListView lv_data;
	
	private ManageFamilyAdapter adapter;
	private List<Mine_MyFamily_Bean> list = new ArrayList<Mine_MyFamily_Bean>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initTitle();
		initView();

	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Because onResume also runs right after onCreate, this one call covers both the first
		// load and every later return.
		getData();
	}
	private void initTitle() 
	{
		tv_topTitle.setText("管理亲人");
	}

	private void initView() 
	{
		btn_add.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Bundle b = new Bundle();
				// The add flag tells the shared edit screen to start empty rather than from a
				// passed bean.
				b.putString("flag", "manage_family_add_is_look_after");
				gotoActivity(Mine_isLookAfterInfo_Activity.class, b);
			}
		});

		// Turns off the pull gestures; the list is refreshed only through onResume.
		lv_data.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new ManageFamilyAdapter(activity, list, new ManageFamilyAdapter.OnReceiver()
		{
			@Override
			public void onDelete(final int position) 
			{
				BeSureDialog mBeSureDialog = new BeSureDialog(activity, "是否确认删除该亲人?");
				mBeSureDialog.setOnSelected(new BeSureDialog.OnSelected() 
				{
					
					@Override
					public void onSureSelected() 
					{
						// The row is taken out of the in-memory list and the adapter redrawn,
						// using the position captured when the delete control was tapped.
						list.remove(position);
						adapter.notifyDataSetChanged();
						showToast(context, "删除成功");
					}
					
					@Override
					public void onNotSureSelected()
					{

					}
				});
				mBeSureDialog.show();
			}

			@Override
			public void onItemClick(int position) {
				Bundle b = new Bundle();
				b.putString("flag", "manage_family_modify_is_look_after");
				// The bean goes in as a Serializable extra next to the modify flag, so the edit
				// screen can start from this person's current data.
				b.putSerializable("bean", list.get(position));
				gotoActivity(Mine_isLookAfterInfo_Activity.class, b);
			}
		});
		lv_data.setAdapter(adapter);
	}

	private void getData()
	{
		RequestParams params = new RequestParams();
		// The invite code selects whose care list is fetched; when the user has none, their own id
		// is sent instead. For example, an empty code with id "42" sends inviteCode=42.
		String inviteCode = MyApplication.myApplication.getUserBean().getInviteCode();
		if (TextUtils.isEmpty(inviteCode))
		{
			inviteCode = MyApplication.myApplication.getUserBean().getId();
		}
		params.addBodyParameter("inviteCode", inviteCode);
		HttpUtils http = new HttpUtils();
		showDlg();
		http.send(HttpRequest.HttpMethod.POST,
				Config.getServer() + "/khj/carepeople/carePeopleList.do",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) 
					{
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(responseInfo.result.toString());
							// Only status 10001 replaces the list; other statuses keep the
							// previous rows and show the server's msg.
							if(Integer.valueOf(resultJson.getString("status"))==10001)
							{
								Gson gson = new Gson();
								// Clearing before addAll keeps repeated onResume fetches from
								// duplicating rows.
								list.clear();
								// Reads data.carePeopleList; an empty array leaves the list, and
								// the screen, empty.
								List<Mine_MyFamily_Bean> temp = gson.fromJson(resultJson.getJSONObject("data").getJSONArray("carePeopleList").toString(), new TypeToken<ArrayList<Mine_MyFamily_Bean>>(){}.getType());
								list.addAll(temp);
								adapter.notifyDataSetChanged();
							}
							else
							{
								showToast(context, resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(context, e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error,String msg) {
						closeDlg();
						showToast(context, "连接服务器失败,请检查你的网络");
					}
				});
	}
}
