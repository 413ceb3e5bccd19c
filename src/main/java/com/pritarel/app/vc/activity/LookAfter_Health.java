/*
 * Lists the physical-exam reports of one cared-for person, identified by the carePeopleId extra.
 * The list loads in onResume, so it loads on first start and again each time the screen returns
 * from the add or edit web page. The adapter shares dataList with the request callbacks: getData
 * clears and refills the list, then notifies the adapter. Delete goes through a confirmation
 * dialog and posts the report id. On success it reloads the whole list rather than removing a row
 * locally.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshBase;
import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.LookAfter_Healt_Bean;
import com.pritarel.app.vc.adapter.LookAfter_Health_Adapter;
import com.pritarel.app.vc.dialog.BeSureDialog;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检报告列表：添加（右上角）、查看（整行）、编辑（内容图标）、删除（删除图标）
 */
public class LookAfter_Health extends BaseActivity implements View.OnClickListener {

	private TextView tv_topTitle;
	private Button btn_topRight;
	private PullToRefreshListView pl_health_list;

	private LookAfter_Health_Adapter adapter;
	/**
	 * The same list instance is handed to the adapter, so it must be changed in place and never
	 * reassigned.
	 */
	private ArrayList<LookAfter_Healt_Bean.DataEntity.ExaminationListEntity> dataList = new ArrayList<LookAfter_Healt_Bean.DataEntity.ExaminationListEntity>();
	private String carePeopleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookafter_health);
		initTitle();
		initGetIntent();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从添加 / 编辑页面返回时也刷新
		if (DataUtil.isnotnull(carePeopleId)) {
			getData();
		}
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("体检报告");
		btn_topRight = (Button) findViewById(R.id.btn_topRight);
		btn_topRight.setText("添加");
		btn_topRight.setVisibility(View.VISIBLE);
		btn_topRight.setOnClickListener(this);
	}

	private void initGetIntent() {
		carePeopleId = getIntent().getStringExtra("carePeopleId");
		if (!DataUtil.isnotnull(carePeopleId)) {
			showToast(context, "加载错误");
			finishMySelf(this);
		}
	}

	private void initView() {
		pl_health_list = (PullToRefreshListView) findViewById(R.id.pl_health_list);
		// Pull gestures are disabled, so the list refreshes only through onResume or after a
		// delete.
		pl_health_list.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new LookAfter_Health_Adapter(context, dataList, R.layout.adapter_lookafter_health,
				new LookAfter_Health_Adapter.OnReceiver() {
					@Override
					public void onDelete(final LookAfter_Healt_Bean.DataEntity.ExaminationListEntity bean) {
						// 删除图标
						BeSureDialog mBeSureDialog = new BeSureDialog(activity, "是否确认删除该体检报告?");
						mBeSureDialog.setOnSelected(new BeSureDialog.OnSelected() {
							@Override
							public void onSureSelected() {
								// Concatenation turns the id into a string, whatever its declared
								// type.
								deleteExamination(bean.getId() + "");
							}

							@Override
							public void onNotSureSelected() {
							}
						});
						mBeSureDialog.show();
					}
				}, new LookAfter_Health_Adapter.OnEditReceiver() {
					@Override
					public void onEdit(LookAfter_Healt_Bean.DataEntity.ExaminationListEntity bean) {
						// 内容图标：以编辑模式打开
						Intent intent = new Intent(context, Webview_H5Index_Activity.class);
						intent.putExtra("fromActivity", Webview_H5Index_Activity.TiJianBaoGao);
						// For edit, the report's own id goes in the userId extra, together with
						// its creation time and Look=edit. The add path instead puts the care
						// person's id there and omits both extras.
						intent.putExtra("userId", bean.getId() + "");
						intent.putExtra("createTime", bean.getUe_create_time());
						intent.putExtra("Look", "edit");
						startActivity(intent);
					}
				});
		pl_health_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topRight:
			// 不带 createTime：添加体检报告
			Intent intent = new Intent(context, Webview_H5Index_Activity.class);
			intent.putExtra("fromActivity", Webview_H5Index_Activity.TiJianBaoGao);
			intent.putExtra("userId", carePeopleId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 体检报告列表
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", carePeopleId);
		HttpUtils http = new HttpUtils();
		// The shared progress dialog is shown before the request and closed in both callbacks.
		showDlg();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/examination/examinationList.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pl_health_list.onRefreshComplete();
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							// The status field arrives as a string; 10001 marks success, and any
							// other value shows the server's msg.
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								LookAfter_Healt_Bean healthBean = new Gson().fromJson(resultJson.toString(),
										LookAfter_Healt_Bean.class);
								// The list is cleared before the null checks, so a success
								// response without examinationList empties the screen instead of
								// keeping stale rows.
								dataList.clear();
								if (healthBean != null && healthBean.getData() != null
										&& healthBean.getData().getExaminationList() != null) {
									dataList.addAll(healthBean.getData().getExaminationList());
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
						// A failure clears the spinner and the list's refresh state, just as
						// success does.
						pl_health_list.onRefreshComplete();
						closeDlg();
						showToast(context, "连接服务器失败,请检查你的网络");
					}
				});
	}

	/**
	 * 删除体检报告，成功后重新加载
	 */
	private void deleteExamination(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		HttpUtils http = new HttpUtils();
		showDlg();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/examination/deleteExamination.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								showToast(context, "删除成功");
								// Reloading fetches the full list again, which also shows the
								// progress dialog a second time.
								getData();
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
						showToast(context, "连接服务器失败,请检查你的网络");
					}
				});
	}
}
