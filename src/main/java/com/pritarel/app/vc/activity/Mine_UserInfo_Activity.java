/*
 * Lets the signed-in user edit their profile. It loads a copy of the application's user into the
 * form, uploads a new avatar picked through CameraUtil, and posts the edited fields to the server.
 * Edits go only into the copy held in user, and the avatar upload changes only that copy's logo
 * path. The global user is replaced with the copy only after the profile save returns the expected
 * status, and confirm validates the form before any request is sent.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
import com.common.views.imagloader.ImagLoader;
import com.google.gson.Gson;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.CameraUtil;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.common.util.ScaleImageSizeUtil;
import com.pritarel.app.model.bean.UserBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

import org.json.JSONObject;

/**
 * 用户信息
 */
@ContentView(R.layout.activity_mine_userinfo)
public class Mine_UserInfo_Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Created in initView with a 1-by-1 width/height setting; the same instance must handle
	 * onActivityResult so it can resolve the picked image path.
	 */
	private CameraUtil cameraUtil;
	@ViewInject(R.id.tv_topTitle)
	TextView tv_topTitle;
	@ViewInject(R.id.iv_head)
	CircleImageView iv_head;

	@ViewInject(R.id.et_nick)
	EditText et_nick;
	@ViewInject(R.id.et_age)
	EditText et_age;
	@ViewInject(R.id.et_homepeople)
	EditText et_homepeople;
	@ViewInject(R.id.et_homehomeaddr)
	EditText et_homehomeaddr;
	@ViewInject(R.id.cb_man)
	CheckBox cb_man;
	@ViewInject(R.id.cb_woman)
	CheckBox cb_woman;
	/**
	 * Working copy of the global user. Every form edit and the uploaded avatar path are written
	 * here, and it is what modifyUserInfo sends and finally installs.
	 */
	private UserBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
	}

	private void initTitle() {
		tv_topTitle.setText("用户信息");
	}

	private void initView() {
		cameraUtil = new CameraUtil(context, activity);
		cameraUtil.setWidthHeight(1, 1);
		// 编辑副本, 保存成功后才替换全局用户
		user = new Gson().fromJson(new Gson().toJson(MyApplication.myApplication.getUserBean()), UserBean.class);
		// Only the two literal sex values preselect a box; any other value leaves both unchecked
		// until the user picks one.
		if (user.getSex().equals("男")) {
			cb_man.setChecked(true);
		} else if (user.getSex().equals("女")) {
			cb_woman.setChecked(true);

		}
		// A CheckBox toggles itself before this runs, so forcing it back to checked means a second
		// click keeps the choice. Clearing the other box keeps the two mutually exclusive, like
		// radio buttons.
		cb_woman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb_man.isChecked()) {
					cb_man.setChecked(false);
				}
				cb_woman.setChecked(true);
				user.setSex("女");
			}
		});
		// Mirror of the listener above for the other option, writing the other sex value.
		cb_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb_woman.isChecked()) {
					cb_woman.setChecked(false);
				}
				cb_man.setChecked(true);
				user.setSex("男");
			}
		});
		// Avatar URL is the server base plus the stored relative logo path, with the default head
		// icon as the placeholder.
		new ImagLoader(context, R.drawable.default_head_icon)
				.showPic(Config.getServer() + user.getLogoPath(), iv_head);
		et_nick.setText(user.getNickName());
		et_age.setText(user.getAge());
		et_homepeople.setText(user.getPeoples());
		et_homehomeaddr.setText(user.getAddress());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			cameraUtil.toCameraPhoto(true); // 获取头像
			break;
		case R.id.btn_confirm:
			// Fields are copied into user before validation, so a rejected confirm still keeps the
			// typed values in the copy. Checks run in form order and only the first empty field is
			// reported; for example, an empty age with an empty address shows only the age prompt.
			user.setNickName(getEtText(et_nick));
			user.setAge(getEtText(et_age));
			user.setPeoples(getEtText(et_homepeople));
			user.setAddress(getEtText(et_homehomeaddr));
			if (TextUtils.isEmpty(user.getNickName())) {
				showToast(context, "请输入昵称");
			} else if (TextUtils.isEmpty(user.getAge())) {
				showToast(context, "请输入年龄");
			} else if (TextUtils.isEmpty(user.getPeoples())) {
				showToast(context, "请输入家庭常住人口");
			} else if (TextUtils.isEmpty(user.getAddress())) {
				showToast(context, "请输入当前地址");
			} else {
				modifyUserInfo();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null path from CameraUtil starts an upload; any other result is ignored here.
		String imgPath = cameraUtil.getImgPath(requestCode, resultCode, data);
		if (imgPath != null) {
			upLoadImage(imgPath);
		}
	}

	private void upLoadImage(String imgpath) {
		RequestParams params = new RequestParams();
		// The picked image is compressed with a 300 by 300 bound before being sent as the
		// multipart file part.
		params.addBodyParameter("file", new File(ScaleImageSizeUtil
				.compressBitmap(this, imgpath, 300, 300, false)),
				"multipart/form-data");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Config.getServer() + "/khj/upload/fileUploadByByte.do", params,

		new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(
							responseInfo.result.toString());
					// On the expected status, the returned path only updates the local copy and
					// the preview; it reaches the server profile only when the user later
					// confirms.
					if (jsonObject.getString("status").equals("10001")) {
						JSONObject data = jsonObject.getJSONObject("data");
						if (DataUtil.isnotnull(data.getString("path"))) {
							user.setLogoPath(data.getString("path"));
							new ImagLoader(context, R.drawable.default_head_icon).showPic(Config.getServer()
									+ user.getLogoPath(), iv_head);
						} else {
							closeDlg();
							showToast(context, "上传失败");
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

	private void modifyUserInfo() {
		RequestParams params = new RequestParams();
		// Every profile field, including a possibly new logo path, is sent in one POST body.
		params.addBodyParameter("id", user.getId());
		params.addBodyParameter("logoPath", user.getLogoPath());
		params.addBodyParameter("nickName", user.getNickName());
		params.addBodyParameter("sex", user.getSex());
		params.addBodyParameter("age", user.getAge());
		params.addBodyParameter("peoples", user.getPeoples());
		params.addBodyParameter("address", user.getAddress());
		HttpUtils http = new HttpUtils();
		// Logging only; the request itself goes to Config.getServer() with body parameters, not
		// this query string.
		MyLog.i("url", "http://203.0.113.10:8999"
				+ "/khj/user4customer/completeInfo-validate.do?id="
				+ user.getId() + "&logoPath=" + user.getLogoPath()
				+ "&nickName=" + user.getNickName() + "&sex=" + user.getSex()
				+ "&age=" + user.getAge() + "&peoples=" + user.getPeoples()
				+ "&address=" + user.getAddress());
		http.send(
				HttpRequest.HttpMethod.POST,
				Config.getServer()
						+ "/khj/user4customer/completeInfo-validate.do",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result.toString());
							if (jsonObject.getString("status").equals(
									"10001")) {
								// Replacing the global user only here means a failed or rejected
								// save leaves the app's user unchanged; the activity then
								// finishes.
								MyApplication.myApplication.setUser(user);
								showToast(context, "修改成功");
								finish();
							} else {
								showToast(context, jsonObject.getString("msg"));

							}
						} catch (Exception e) {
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
