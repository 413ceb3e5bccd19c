/*
 * Collects a cared-for person's profile during login: a head photo, nickname, sex, self-care flag,
 * age, disease history, care needs and phone number. The id, username, md5pwd and optional signid
 * extras are read in onCreate. Tapping the photo opens a pick dialog whose result arrives in
 * onActivityResult and sets imgPath. Confirm validates the form and uploads the compressed photo;
 * on success it chains into saveDataToServer with the path the server returns. After a save, the
 * user either restarts this screen to add another person or continues to login; cancel goes
 * straight to login, with the login call chosen by whether signid is set.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
import com.pritarel.app.R;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyCameraUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.common.util.ScaleImageSizeUtil;
import com.pritarel.app.vc.dialog.BeSureDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_isLookAfterInfo_Activity extends Login_BaseActivity implements OnClickListener {
	
	private TextView tv_topTitle;
	private ImageView iv_topLeft;
	private CircleImageView iv_head;
	private EditText et_nick,et_age,et_lookafterintr,et_history,et_number;
	private CheckBox cb_man,cb_woman,cb_iscan,cb_notcan;
	private Button btn_confirm,btn_cancel;
	
	private MyCameraUtil myCameraUtil;
	
	/**
	 * Read from the launching intent's extras; they are carried forward unchanged when this screen
	 * relaunches itself through the same intent.
	 */
	private String id,signid,username,md5pwd;
	
	/**
	 * Starts empty so confirm refuses to submit until a photo is picked; onActivityResult replaces
	 * it only with a result that passes the isnotnull check.
	 */
	private String imgPath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_login_islookafterinfo);
		MyApplication.addActivity(this);
		initTitle();
		initGetIntent();
		initView();
	}
	
	private void initTitle(){
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		iv_topLeft = (ImageView) findViewById(R.id.iv_topLeft);
		iv_topLeft.setVisibility(View.GONE);
		tv_topTitle.setText("被照护人");
	}
	
	private void initGetIntent() {
		id =  getIntent().getStringExtra("id");
		signid = getIntent().getStringExtra("signid");
		username = getIntent().getStringExtra("username");
		md5pwd = getIntent().getStringExtra("md5pwd");
		// signid is not checked here because it may be absent; whether it is set later chooses the
		// third-party login branch over the username/password one.
		if(!DataUtil.isnotnull(id)||!DataUtil.isnotnull(username)||!DataUtil.isnotnull(md5pwd)){
			showToast(this, "加载错误");
			finishMySelf(this);
		}
	}

	private void initView(){
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		et_nick = (EditText) findViewById(R.id.et_nick);
		cb_man = (CheckBox) findViewById(R.id.cb_man);
		cb_woman = (CheckBox) findViewById(R.id.cb_woman);
		cb_iscan = (CheckBox) findViewById(R.id.cb_iscan);
		cb_notcan = (CheckBox) findViewById(R.id.cb_notcan);
		et_age = (EditText) findViewById(R.id.et_age);
		et_lookafterintr = (EditText) findViewById(R.id.et_lookafterintr);
		et_history = (EditText) findViewById(R.id.et_history);
		et_number = (EditText) findViewById(R.id.et_number);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		
		
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		
		// Each pair of check boxes acts like a radio pair: a click clears the other box and forces
		// this one on, so clicking an already checked box leaves it checked instead of toggling it
		// off.
		cb_woman.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cb_man.isChecked()){
					cb_man.setChecked(false);
				}
				cb_woman.setChecked(true);
			}
		});
		
		cb_man.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cb_woman.isChecked()){
					cb_woman.setChecked(false);
				}
				cb_man.setChecked(true);
			}
		});
		
		cb_iscan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cb_notcan.isChecked()){
					cb_notcan.setChecked(false);
				}
				cb_iscan.setChecked(true);
			}
		});
		
		cb_notcan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cb_iscan.isChecked()){
					cb_iscan.setChecked(false);
				}
				cb_notcan.setChecked(true);
			}
		});
		
		
		
		myCameraUtil = new MyCameraUtil();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1000 has no break and falls through, so both 1000 and 2000 are resolved by
		// getImagePath with their own request code.
		case 1000:

		case 2000:
			String getimage = myCameraUtil.getImagePath(this, requestCode, resultCode, data);
			if (DataUtil.isnotnull(getimage)) {
				imgPath = getimage;
				if (imgPath != null && this != null) {
					iv_head.setImageBitmap(myCameraUtil.getBitmap(this, imgPath));
				} else {
					showToast(this, "获取照片失败");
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
		case R.id.iv_head:
			myCameraUtil.ShowPickDialog(this, Config.fileInPhone);
			break;
		case R.id.btn_confirm:
			// The checks run in this order and stop at the first empty field, so each tap shows at
			// most one toast.
			if(!DataUtil.isnotnull(imgPath)){
				showToast(this, "请选择上传的头像");
				return;
			}
			if(!DataUtil.isnotnull(et_nick.getText().toString())){
				showToast(this, "请输入您的昵称");
				return;
			}
			if(!DataUtil.isnotnull(et_age.getText().toString())){
				showToast(this, "请输入您的年龄");
				return;
			}
			if(!DataUtil.isnotnull(et_history.getText().toString())){
				showToast(this, "请输入疾病史，如无的话，填：无");
				return;
			}
			if(!DataUtil.isnotnull(et_lookafterintr.getText().toString())){
				showToast(this, "请输入您的护理需求");
				return;
			}
			if(!DataUtil.isnotnull(et_number.getText().toString())){
				showToast(this, "请输入您的电话号码");
				return;
			}
			String sexStr,iscanStr;
			// Neither box of a pair is checked until the user clicks one, so an untouched form is
			// sent as 女 and 否.
			if(cb_man.isChecked()) sexStr="男";else sexStr="女";
			if(cb_iscan.isChecked()) iscanStr="是";else iscanStr="否";
			// The progress dialog opened here stays up through both the upload and the save
			// request; each failure path in those callbacks closes it.
			showDlg();
			// sexStr and iscanStr are captured as fixed values, while the text fields are read
			// again inside run.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					upLoadImage(id, imgPath, et_nick.getText().toString(), sexStr,iscanStr, et_age.getText().toString(), et_history.getText().toString(), et_lookafterintr.getText().toString(), et_number.getText().toString());
				}
			}).start();
			break;
		case R.id.btn_cancel:
			// Cancel skips the form and goes to login. With a signid it uses the third-party call
			// with type 1, passing signid for both trailing arguments; otherwise it uses the
			// stored username and md5pwd.
			if(DataUtil.isnotnull(signid)){
				RequestParams params  = new RequestParams();
				params.addBodyParameter("id", signid);
				params.addBodyParameter("type", "1");
				showDlg();
				notIndexthirdLogin(params, signid,signid);
			}else{
				RequestParams params  = new RequestParams();
				params.addBodyParameter("userName", username);
				params.addBodyParameter("pwd", md5pwd);
				notIndexlogin(params, md5pwd,signid);
			}
			break;

		default:
			break;
		}
	}
	
	private void upLoadImage(final String id,final String imgpath,final String nick,final String sex,final String iscan,final String age,final String history,final String lookafterintr,final String number){
		RequestParams params =new RequestParams();
		// The picked image is first passed through ScaleImageSizeUtil.compressBitmap with 1024 by
		// 1024 arguments, and the file at the returned path is sent as the multipart field named
		// file.
		params.addBodyParameter("file", new File(ScaleImageSizeUtil.compressBitmap(this, imgpath, 1024, 1024,false)), "multipart/form-data");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/upload/fileUploadByByte.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(responseInfo.result.toString());
				// Only the status string 10001 counts as success; any other status shows the
				// server's msg. Success also needs a non-empty data.path, which becomes the
				// logoPath of the save request.
				if(jsonObject.getString("status").equals("10001")){
					String imgpathTemp =  jsonObject.getJSONObject("data").getString("path");
					if(DataUtil.isnotnull(imgpathTemp)){
						saveDataToServer(id, imgpathTemp, nick, sex, iscan, age, history, lookafterintr, number);
					}else{
						closeDlg();
						showToast(context, "上传头像失败");
					}
				}else{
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
	
	private void saveDataToServer(final String id,final String path,final String nick,final String sex,final String iscan,final String age,final String history,final String lookafterintr,final String number){
		RequestParams params =new RequestParams();
		// The id extra from the intent is sent under the parameter name inviteCode.
		params.addBodyParameter("inviteCode", id);
		params.addBodyParameter("logoPath", path);
		params.addBodyParameter("nickName", nick);
		params.addBodyParameter("age", age);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("isSelves", iscan);
		params.addBodyParameter("disease", history);
		params.addBodyParameter("demand", lookafterintr);
		params.addBodyParameter("phone", number);
		HttpUtils http = new HttpUtils();
		showDlg();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/carepeople/addCarePeople.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is closed as soon as a response arrives, before the status is
				// examined.
				closeDlg();
				MyLog.i("json", responseInfo.result.toString());
				try {
					JSONObject resultJson = new JSONObject(responseInfo.result.toString());
					// The status string is parsed as an integer here rather than compared as a
					// string, so "10001" passes and, for example, "10002" falls through to the msg
					// toast.
					if(Integer.valueOf(resultJson.getString("status")) == 10001){
						// The follow-up dialog appears only while this activity is still active;
						// otherwise a successful save ends with no further action.
						if(DataUtil.activityIsActive(Login_isLookAfterInfo_Activity.this)){
							BeSureDialog dialog = new BeSureDialog(context, "是否继续添加被照护人信息");
							dialog.setOnSelected(new BeSureDialog.OnSelected() {
								
								@Override
								public void onSureSelected() {
									// Reusing getIntent keeps the id, signid, username and md5pwd
									// extras, so the relaunched screen passes its own intent
									// checks with the same values; the new activity is started
									// before finishAllActivity is called.
									Intent intent = getIntent();
									intent.setClass(Login_isLookAfterInfo_Activity.this, Login_isLookAfterInfo_Activity.class);
									startActivity(intent);
									MyApplication.finishAllActivity();
								}
								
								@Override
								public void onNotSureSelected() {
									// Declining repeats the same login choice as the cancel
									// button.
									if(DataUtil.isnotnull(signid)){
										RequestParams params  = new RequestParams();
										params.addBodyParameter("id", signid);
										params.addBodyParameter("type", "1");
										showDlg();
										notIndexthirdLogin(params, signid,signid);
									}else{	
										RequestParams params  = new RequestParams();
										params.addBodyParameter("userName", username);
										params.addBodyParameter("pwd", md5pwd);
										notIndexlogin(params, md5pwd,signid);
									}
								}
							});
							dialog.show();
						}
					}else{
						closeDlg();
						showToast(context, resultJson.getString("msg"));
					}
				} catch (JSONException e) {
					closeDlg();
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
