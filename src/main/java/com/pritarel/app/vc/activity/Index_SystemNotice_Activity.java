/*
 * Shows system messages as a paged list with pull to refresh. The page field holds the last
 * requested page. Pulling down resets it to 1 and replaces the list; pulling up increments it and
 * appends the next page. A failed request rolls the page back. Tapping a row opens the web view
 * with that message's id.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshBase;
import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Index_SystemNotice_Bean;
import com.pritarel.app.vc.adapter.Index_SystemNotice_Adapter;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class Index_SystemNotice_Activity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView pl_systemnotice_list;// 下拉刷新上拉加载
	private TextView tv_topTitle;

	private Index_SystemNotice_Adapter index_SystemNotice_Adapter;// 适配器
	/**
	 * One-based page number of the most recent request; it is sent to the server as offset.
	 */
	private int page = 1;
	/**
	 * Passed to the adapter, which is notified after every change made here.
	 */
	private ArrayList<Index_SystemNotice_Bean> dataList = new ArrayList<Index_SystemNotice_Bean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_index_systemnotice);
		this.initTitle();
		this.initViews();
		this.initDatas();
	}

	private void initTitle() {
		tv_topTitle = (TextView) this.findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("系统消息");
	}

	private void initViews() {
		pl_systemnotice_list = (PullToRefreshListView) this.findViewById(R.id.pl_systemnotice_list);
		index_SystemNotice_Adapter = new Index_SystemNotice_Adapter(this, dataList);
		pl_systemnotice_list.setAdapter(index_SystemNotice_Adapter);
		pl_systemnotice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Index_SystemNotice_Activity.this, Webview_H5Index_Activity.class);
				// The row position is shifted down by one before indexing, so position 1 maps to
				// dataList index 0.
				intent.putExtra("id", dataList.get(position - 1).getId());
				intent.putExtra("fromActivity", Webview_H5Index_Activity.FromXiTongXiangQing);
				Index_SystemNotice_Activity.this.startActivity(intent);
			}
		});
		pl_systemnotice_list.setOnRefreshListener(this);
	}

	private void initDatas() {
		page = 1;
		getSysMessageList(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		this.getSysMessageList(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request is sent; both failure paths undo this.
		page++;
		this.getSysMessageList(page);
	}

	/**
	 * 消息列表
	 */
	private void getSysMessageList(final int pager) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("offset", pager + "");
		// Page size is fixed at 10; for example, page 3 asks for the third block of ten.
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("identity", "用户");
		// The city comes from the location bean, so it must be set before this screen loads.
		params.addBodyParameter("city", MyApplication.myApplication.getLocationBean().getCityName());
		MyLog.i("test", "http://203.0.113.10:8999" + "/khj/sysMessage/sysMessageList.do?offset=" + pager + "&pageSize=" + "10" + "&identity=" + "用户" + "&city="
				+ MyApplication.myApplication.getLocationBean().getCityName());
		HttpUtils http = new HttpUtils();
		this.showDlg();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/sysMessage/sysMessageList.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Ends the refresh animation on success; onFailure does the same, so the indicator
				// stops either way.
				Index_SystemNotice_Activity.this.pl_systemnotice_list.onRefreshComplete();
				Index_SystemNotice_Activity.this.closeDlg();
				MyLog.i("json", responseInfo.result.toString());
				JSONObject resultJson;
				try {
					resultJson = new JSONObject(responseInfo.result.toString());
					if (Integer.valueOf(resultJson.getString("status")) == 10001) {
						// Only page 1 clears the list, which lets a pull-down replace the contents
						// while later pages append.
						if (1 == pager) {
							dataList.clear();
						}
						JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("sysMessagelist");
						// An empty array leaves the list as it was, but the adapter is still
						// notified.
						if (jsonArray != null && jsonArray.length() > 0) {
							Gson gson = new Gson();
							// 解析json
							ArrayList<Index_SystemNotice_Bean> tempList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Index_SystemNotice_Bean>>() {
							}.getType());
							dataList.addAll(tempList);
						}
						index_SystemNotice_Adapter.notifyDataSetChanged();
					} else {
						// For example, if a pull-up from page 2 to 3 fails, page returns to 2, so
						// the next pull-up asks for 3 again; a failed page 1 stays at 1.
						if (pager > 1) page = pager - 1;
						Index_SystemNotice_Activity.this.showToast(context, resultJson.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Index_SystemNotice_Activity.this.showToast(context, e.toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Index_SystemNotice_Activity.this.pl_systemnotice_list.onRefreshComplete();
				Index_SystemNotice_Activity.this.closeDlg();
				if (pager > 1) page = pager - 1;
				Index_SystemNotice_Activity.this.showToast(context, "连接服务器失败,请检查你的网络");
			}
		});
	}
}
