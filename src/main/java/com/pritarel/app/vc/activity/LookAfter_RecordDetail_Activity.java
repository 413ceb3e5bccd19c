/*
 * Shows one care record fetched by the id extra, with its content, time, publisher and an image
 * pager, and lets the user delete it. onCreate reads id and index from the Intent, builds the
 * views with the pager hidden, then posts id to getRecordDetail.do. The response's data.info is
 * parsed with Gson and drawn by updateViews. Delete asks for confirmation and posts the same id to
 * deleteRecord.do. On success it returns the unchanged index string to the caller with RESULT_OK,
 * then finishes.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.LookAfter_RecordDetail_Bean;
import com.pritarel.app.vc.adapter.Index_LunBoTu_Adapter_G;
import com.pritarel.app.vc.dialog.BeSureDialog;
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
 * 照护记录详情：内容、时间、发布人、图片；可删除（删除后把列表索引 index 回传）
 */
public class LookAfter_RecordDetail_Activity extends BaseActivity implements View.OnClickListener {

	private TextView tv_topTitle;
	private ViewPager vp_images;
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_nickName;
	private Button btn_delete;

	private Index_LunBoTu_Adapter_G imageAdapter;
	private String id;
	/**
	 * Kept as the string received in the Intent and never parsed here, only echoed back; it is
	 * null when the caller did not supply it.
	 */
	private String index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookafter_recorddetail);
		initTitle();
		initGetIntent();
		initView();
		// No request is sent when id is missing, because the screen is already finishing.
		if (DataUtil.isnotnull(id)) {
			getData(id);
		}
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("记录详情");
	}

	private void initGetIntent() {
		id = getIntent().getStringExtra("id");
		index = getIntent().getStringExtra("index");
		if (!DataUtil.isnotnull(id)) {
			showToast(context, "加载错误");
			finishMySelf(this);
		}
	}

	private void initView() {
		vp_images = (ViewPager) findViewById(R.id.vp_images);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);

		// The second constructor argument is false, and the adapter receives data only in
		// updateViews.
		imageAdapter = new Index_LunBoTu_Adapter_G(this, false);
		vp_images.setAdapter(imageAdapter);
		// Stays hidden until updateViews finds at least one image path.
		vp_images.setVisibility(View.GONE);
	}

	private void updateViews(LookAfter_RecordDetail_Bean bean) {
		tv_content.setText(bean.getContent() == null ? "" : bean.getContent());
		tv_time.setText(bean.getCreateTime() == null ? "" : bean.getCreateTime());
		tv_nickName.setText("发布人：" + (bean.getNickName() == null ? "" : bean.getNickName()));

		// url 为逗号分隔的一个或多个图片路径
		ArrayList<String> images = new ArrayList<String>();
		// url holds comma-separated relative paths, so "/a.jpg,/b.jpg" yields the server base plus
		// "/a.jpg" and the server base plus "/b.jpg". Each piece is trimmed and skipped if
		// DataUtil.isnotnull rejects it.
		if (DataUtil.isnotnull(bean.getUrl())) {
			for (String path : bean.getUrl().split(",")) {
				if (DataUtil.isnotnull(path.trim())) {
					images.add(Config.getServer() + path.trim());
				}
			}
		}
		// The adapter is given a one-element list holding this bean and, separately, the full
		// image URL list.
		ArrayList<LookAfter_RecordDetail_Bean> beans = new ArrayList<LookAfter_RecordDetail_Bean>();
		beans.add(bean);
		imageAdapter.addAlladvert(beans);
		imageAdapter.addAll(images);
		// With no usable path the pager stays hidden, so a text-only record shows no empty image
		// area.
		vp_images.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			BeSureDialog mBeSureDialog = new BeSureDialog(activity, "是否确认删除该记录?");
			mBeSureDialog.setOnSelected(new BeSureDialog.OnSelected() {
				@Override
				public void onSureSelected() {
					// Uses the id field from the Intent rather than a value from the loaded
					// detail, so delete works even if the detail request failed.
					deleteRecord(id);
				}

				@Override
				public void onNotSureSelected() {
				}
			});
			mBeSureDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取记录详情
	 */
	private void getData(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		HttpUtils http = new HttpUtils();
		showDlg();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/healthRecord/getRecordDetail.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								// Only data.info is parsed; a missing data or info object throws
								// JSONException and ends in a toast.
								LookAfter_RecordDetail_Bean bean = new Gson().fromJson(
										resultJson.getJSONObject("data").getJSONObject("info").toString(),
										LookAfter_RecordDetail_Bean.class);
								if (bean != null) {
									updateViews(bean);
								}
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

	/**
	 * 删除记录，成功后回传 index 让列表移除该行
	 */
	private void deleteRecord(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		HttpUtils http = new HttpUtils();
		showDlg();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/healthRecord/deleteRecord.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								showToast(context, "删除成功");
								Intent intent = new Intent();
								intent.putExtra("index", index);
								// setResult is called before finish so that the result reaches the
								// caller.
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// On an error status the screen stays open and shows msg.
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
