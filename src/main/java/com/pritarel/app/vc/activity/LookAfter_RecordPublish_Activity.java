/*
 * Lets the user publish a care record made of text and at most one picture, for the person whose
 * id arrives in the "careId" extra. Tapping the image opens MyCameraUtil's picker, and
 * onActivityResult compresses the returned picture and keeps its path in imgPath. Publishing with
 * a picture runs two requests in sequence: upLoadImage posts the file, and only when the server
 * answers with a path does it call saveRecord with that path. Without a picture, saveRecord is
 * called directly with an empty url. The progress dialog opened in onClick is closed by whichever
 * callback ends the chain, and a successful save returns RESULT_OK and finishes.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritarel.app.R;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyCameraUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.common.util.ScaleImageSizeUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布照护记录：文字 + 可选一张图片。先上传图片拿到路径，再保存记录。
 */
public class LookAfter_RecordPublish_Activity extends BaseActivity implements View.OnClickListener {

	private TextView tv_topTitle;
	private EditText et_content;
	private ImageView iv_image;
	private Button btn_publish;

	/**
	 * Created in initView and used both to open the picker and to read its result, so the same
	 * instance must serve both calls.
	 */
	private MyCameraUtil myCameraUtil;
	/** 压缩后的图片路径，未选图片时为空 */
	private String imgPath = "";
	/**
	 * Id of the person being cared for, read from the launching intent and sent as userId when the
	 * record is saved.
	 */
	private String careId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookafter_recordpublish);
		initTitle();
		// When careId is missing, the activity is asked to finish, but onCreate still goes on to
		// initView after this call returns.
		initGetIntent();
		initView();
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("发布记录");
	}

	private void initGetIntent() {
		careId = getIntent().getStringExtra("careId");
		if (!DataUtil.isnotnull(careId)) {
			showToast(context, "加载错误");
			finishMySelf(this);
		}
	}

	private void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		iv_image.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		myCameraUtil = new MyCameraUtil();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and album results share one path; any other request code is ignored.
		switch (requestCode) {
		case MyCameraUtil.REQUEST_CAMERA:
		case MyCameraUtil.REQUEST_ALBUM:
			String getimage = myCameraUtil.getImagePath(this, requestCode, resultCode, data);
			// An empty path from getImagePath leaves the current picture in place and shows no
			// message.
			if (DataUtil.isnotnull(getimage)) {
				// Only the compressed copy, bounded by 1024 and 1024, is stored, so that copy is
				// the file later uploaded. If compression fails, imgPath keeps its earlier value
				// and any previously chosen picture stays selected.
				String compressed = ScaleImageSizeUtil.compressBitmap(this, getimage, 1024, 1024, false);
				if (DataUtil.isnotnull(compressed)) {
					imgPath = compressed;
					iv_image.setImageBitmap(myCameraUtil.getBitmap(this, imgPath));
				} else {
					showToast(context, "获取照片失败");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_image:
			// 从相册或者拍照
			myCameraUtil.ShowPickDialog(this, Config.fileInPhone);
			break;
		case R.id.btn_publish:
			// Empty text blocks publishing entirely, even when a picture has been chosen.
			String content = getEtText(et_content);
			if (!DataUtil.isnotnull(content)) {
				showToast(context, "请输入内容");
			} else if (DataUtil.isnotnull(imgPath)) {
				showDlg();
				upLoadImage(imgPath, content);
			} else {
				showDlg();
				saveRecord(content, "");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传图片，成功后用返回的 path 保存记录
	 */
	private void upLoadImage(String imgpath, final String content) {
		RequestParams params = new RequestParams();
		// The picture is sent as the multipart field "file"; the response must carry data.path for
		// the save to go ahead.
		params.addBodyParameter("file", new File(imgpath), "multipart/form-data");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/upload/fileUploadByByte.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
							// Only status "10001" counts as success; any other status closes the
							// dialog and shows the server's msg.
							if (jsonObject.getString("status").equals("10001")) {
								JSONObject data = jsonObject.getJSONObject("data");
								// A success with an empty path stops here instead of saving a
								// record without its picture.
								if (DataUtil.isnotnull(data.getString("path"))) {
									saveRecord(content, data.getString("path"));
								} else {
									closeDlg();
									showToast(context, "上传图片失败");
								}
							} else {
								closeDlg();
								showToast(context, jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							closeDlg();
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
	 * 保存记录
	 */
	private void saveRecord(String content, String url) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", careId);
		params.addBodyParameter("content", content);
		// url holds the server path returned by the upload, or "" when no picture was chosen.
		params.addBodyParameter("url", url);
		// The nickname comes from the user bean held by the application, not from this screen.
		params.addBodyParameter("nickName", MyApplication.myApplication.getUserBean().getNickName());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/healthRecord/saveRecord.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed before parsing, so it ends up closed on every
						// outcome of the save.
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							// The status is parsed as an integer and compared with 10001, the same
							// value upLoadImage compares as a string.
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								showToast(context, "发布成功");
								// RESULT_OK tells the calling screen that a record was added.
								setResult(RESULT_OK);
								finish();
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
