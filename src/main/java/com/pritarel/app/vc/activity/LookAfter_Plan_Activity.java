/*
 * Shows the care plan for the careId extra as a list of time and content rows. onCreate binds a
 * SimpleAdapter to dataList and sets tv_empty as the list's empty view with blank text. It then
 * posts careId to carePlan.do. Either callback sets the empty text to 暂无计划, so that text appears
 * only after a response or failure has arrived and the list is still empty.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 护理计划：时间 + 内容列表，没有时显示"暂无计划"
 */
public class LookAfter_Plan_Activity extends BaseActivity {

	private TextView tv_topTitle;
	private ListView lv_plan;
	private TextView tv_empty;

	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private String careId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookafter_plan);
		initTitle();
		initGetIntent();
		initView();
		// The request is skipped when careId was missing, because the activity is already
		// finishing.
		if (DataUtil.isnotnull(careId)) {
			getData();
		}
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("护理计划");
	}

	private void initGetIntent() {
		careId = getIntent().getStringExtra("careId");
		if (!DataUtil.isnotnull(careId)) {
			showToast(context, "加载错误");
			finishMySelf(this);
		}
	}

	private void initView() {
		lv_plan = (ListView) findViewById(R.id.lv_plan);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new SimpleAdapter(this, dataList, R.layout.adapter_lookafter_plan,
				new String[] { "time", "content" }, new int[] { R.id.tv_time, R.id.tv_content });
		lv_plan.setAdapter(adapter);
		// ListView hides itself and shows tv_empty whenever the adapter has no rows.
		lv_plan.setEmptyView(tv_empty);
		// 加载完成前不显示"暂无计划"
		tv_empty.setText("");
	}

	/**
	 * 获取护理计划
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("careId", careId);
		HttpUtils http = new HttpUtils();
		showDlg();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/carepeople/carePlan.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						tv_empty.setText("暂无计划");
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								// Rows are replaced only on a success status; an error status
								// keeps the previous rows and shows msg.
								dataList.clear();
								// A missing data object or planList array throws JSONException,
								// which the catch turns into a toast.
								JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("planList");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									// optString returns an empty string for a missing key, so a
									// plan item without time or content still yields a row.
									map.put("time", item.optString("time"));
									map.put("content", item.optString("content"));
									dataList.add(map);
								}
								adapter.notifyDataSetChanged();
							} else {
								showToast(context, resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(context, e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDlg();
						tv_empty.setText("暂无计划");
						showToast(context, "连接服务器失败,请检查你的网络");
					}
				});
	}
}
