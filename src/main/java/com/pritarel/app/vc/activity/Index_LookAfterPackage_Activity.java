/*
 * Shows a paged list of 康护套餐 packages fetched from the server and opens the chosen package in the
 * H5 web view. onCreate binds dataList to the adapter and requests page 1. Pull-down reloads page
 * 1 and pull-up asks for the next page, both through getProductPackageList. Responses are parsed
 * with Gson into dataList, which the adapter holds, so the list changes by mutating dataList and
 * calling notifyDataSetChanged. The page field is the only paging state, and the callbacks roll it
 * back when a later page fails.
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
import com.pritarel.app.model.bean.Index_HomeCare_Bean;
import com.pritarel.app.vc.adapter.Index_LookAfterPackage_Adapter;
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
 * 康护套餐页面
 */
public class Index_LookAfterPackage_Activity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	/**控件变量**/
	private TextView tv_topTitle;
	private PullToRefreshListView pl_lookafterpackage_list;
	
	/**Adapter**/
	private Index_LookAfterPackage_Adapter index_LookAfterPackage_Adapter;
	
	/**接口请求数据变量**/
	private int page = 1;
	/**
	 * Shared with the adapter by reference: it is cleared and appended in place, never replaced,
	 * so the adapter keeps seeing the same list.
	 */
	private ArrayList<Index_HomeCare_Bean> dataList = new ArrayList<Index_HomeCare_Bean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_lookafterpackage);
		initTitle();
		initViews();
		initDatas();
	}

	/**
	 * 初始化头部
	 */
	private void initTitle() {
		tv_topTitle = (TextView)findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("康护套餐");
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		pl_lookafterpackage_list = (PullToRefreshListView)findViewById(R.id.pl_lookafterpackage_list);
		index_LookAfterPackage_Adapter = new Index_LookAfterPackage_Adapter(this,dataList);
		pl_lookafterpackage_list.setAdapter(index_LookAfterPackage_Adapter);
		pl_lookafterpackage_list.setOnRefreshListener(this);
		pl_lookafterpackage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(activity,Webview_H5Index_Activity.class);
				// position counts the pull-to-refresh header row, so position-1 is the index into
				// dataList.
				intent.putExtra("id", dataList.get(position-1).getId()+"");
				intent.putExtra("fromActivity", Webview_H5Index_Activity.FromTaoCanXiangQing);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		page = 1;
		getProductPackageList(page);
	}
	/**
	 * 点击
	 */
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
		getProductPackageList(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request; if the request fails, the callbacks step it
		// back so the next pull-up asks for the same page again.
		page++;
		getProductPackageList(page);
	}

	/**
	 * 接口：获取产品套餐列表
	 * @param page
	 */
	private void getProductPackageList(final int page)
	{
		// The parameter page shadows the field and is captured by the callbacks, so each response
		// is judged by the page it asked for. offset carries the page number (1, 2, …), with 10
		// items per page.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "康护套餐");
		params.addBodyParameter("offset", page+"");
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("city", MyApplication.myApplication.getLocationBean().getUserSelectedCity());
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Config.getServer() + "/khj/productPackage/productPackageList.do", 
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The refresh indicator is closed before parsing, so it stops even when
						// parsing throws a JSONException.
						pl_lookafterpackage_list.onRefreshComplete();
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							// Only status 10001 counts as success. On page 1 the old rows are
							// cleared, so a pull-down replaces the list while later pages append
							// to it.
							if(Integer.valueOf(resultJson.getString("status")) == 10001){
								if(1 == page){
									dataList.clear();
								}
								JSONArray jsonArray = resultJson.getJSONObject("data").
										getJSONArray("productPackageList") ;
								if(jsonArray != null && jsonArray.length() > 0){
									Gson gson = new Gson();
									ArrayList<Index_HomeCare_Bean> tempList = gson.fromJson(jsonArray.toString(),
											new TypeToken<ArrayList<Index_HomeCare_Bean>>() {}.getType());
									dataList.addAll(tempList);
								}
								index_LookAfterPackage_Adapter.notifyDataSetChanged();
							}else {
								// Rolls the field back to the previous page: a failed pull-up from
								// page 2 to 3 resets it to 2. Page 1 is never lowered.
								if (page > 1) Index_LookAfterPackage_Activity.this.page = page - 1;
								showToast(context, resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(context, e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pl_lookafterpackage_list.onRefreshComplete();
						closeDlg();
						if (page > 1) Index_LookAfterPackage_Activity.this.page = page - 1;
						showToast(context, "连接服务器失败,请检查你的网络");
					}
				});
	}
}
