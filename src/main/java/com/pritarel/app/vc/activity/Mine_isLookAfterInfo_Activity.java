/*
 * Form screen for adding or editing a person being cared for (the screen's own title strings read
 * "add" and "modify"), with an avatar, nickname, age, sex, self-care choice, disease history, care
 * needs and phone. initView decides the mode from the launching intent: a matching "flag" loads a
 * Mine_MyFamily_Bean into bean and pre-fills the fields, and otherwise bean stays null and every
 * later branch treats the screen as adding. On confirm, if a new avatar was picked it goes through
 * upLoadImage, whose success callback chains into saveDataToServer with the server-returned path.
 * Without a new image in edit mode, saveDataToServer is called directly with the existing logo
 * path. onActivityResult feeds the picked avatar path and the disease-history text back into the
 * form.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyCameraUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.common.util.ScaleImageSizeUtil;
import com.pritarel.app.model.bean.Mine_MyFamily_Bean;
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
 * 人员信息(是否被照护人)
 */
public class Mine_isLookAfterInfo_Activity extends Login_BaseActivity implements View.OnClickListener{

	private EditText et_age,et_history,et_lookafterintr,et_number,et_nick;
	private CheckBox cb_man,cb_woman,cb_iscan,cb_notcan;
	/**
	 * Path of a newly picked avatar; it stays "" until a camera or album result arrives, and
	 * onClick uses that emptiness to decide whether to upload.
	 */
	private String  imgPath="";
	private MyCameraUtil myCameraUtil;
	private CircleImageView iv_head;
	private Button btn_confirm;
	private RelativeLayout rl_jibing;
	private TextView tv_topTitle;
	/**
	 * Non-null only in edit mode; it decides whether an avatar is required, whether the upload can
	 * be skipped, whether an id is sent and which success toast shows.
	 */
	private Mine_MyFamily_Bean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_islookafterinfo);
		initTitle();
		initView();
	}
	private void initTitle() {
		tv_topTitle=(TextView) this.findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("添加被照护人");
	}
	private void initView() {
		iv_head=(CircleImageView) findViewById(R.id.iv_head);
		et_nick=(EditText) findViewById(R.id.et_nick);
		cb_man=(CheckBox) findViewById(R.id.cb_man);
		cb_woman=(CheckBox) findViewById(R.id.cb_woman);
		cb_iscan=(CheckBox) findViewById(R.id.cb_iscan);
		cb_notcan=(CheckBox) findViewById(R.id.cb_notcan);
		
		et_age=(EditText) findViewById(R.id.et_age);
		et_lookafterintr=(EditText) findViewById(R.id.et_lookafterintr);
		et_history=(EditText) findViewById(R.id.et_history);
		et_number=(EditText) findViewById(R.id.et_number);
		btn_confirm=(Button) findViewById(R.id.btn_confirm);
		rl_jibing=(RelativeLayout) findViewById(R.id.rl_jibing);
		
		et_history.setOnClickListener(this);
		rl_jibing.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		// Edit mode only for this exact flag value; then bean is read from the "bean" extra and
		// its values fill the widgets.
		if(getIntent().getExtras().getString("flag").equals("manage_family_modify_is_look_after")){
			bean=(Mine_MyFamily_Bean) getIntent().getExtras().getSerializable("bean");
			tv_topTitle.setText("修改被照护人");
			new ImagLoader(context).showPic(Config.getServer() + bean.getLogoPath(), iv_head);
			et_nick.setText(bean.getNickName());
			et_age.setText(bean.getAge());
			// Only a value of "女" changes the sex boxes here, so any other stored value leaves
			// them as the layout defines them.
			if(bean.getSex().equals("女")){
				cb_woman.setChecked(true);
				cb_man.setChecked(false);
			}
			// Likewise, only "否" switches the self-care pair to "cannot".
			if(bean.getIsSelves().equals("否")){
				cb_notcan.setChecked(true);
				cb_iscan.setChecked(false);
			}
			et_history.setText(bean.getDisease());
			et_lookafterintr.setText(bean.getDemand());
			et_number.setText(bean.getPhone());
		}
		// Each pair of checkboxes behaves like a radio group: clicking one clears its partner and
		// forces itself checked, so clicking an already checked box cannot leave both unchecked.
		cb_woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cb_man.isChecked()){//只能有一个
					cb_man.setChecked(false);
				}
				cb_woman.setChecked(true);
			}
		});
		cb_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cb_woman.isChecked()){
					cb_woman.setChecked(false);
				}
				cb_man.setChecked(true);
			}
		});
		cb_iscan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cb_notcan.isChecked()){
					cb_notcan.setChecked(false);
				}
				cb_iscan.setChecked(true);
			}
		});
		cb_notcan.setOnClickListener(new View.OnClickListener() {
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
		// Request code 11 is the disease-history screen started from et_history or rl_jibing; its
		// "text" extra replaces the field only when DataUtil.isnotnull accepts it.
		if(requestCode==11){//疾病史回传
			if(data!=null){
				String text=data.getStringExtra("text");
				if(DataUtil.isnotnull(text))et_history.setText(text);
			}
		}else{
			switch (requestCode) {
			case MyCameraUtil.REQUEST_CAMERA:// 选取头像返回
			case MyCameraUtil.REQUEST_ALBUM:
				// MyCameraUtil resolves the image path for both the camera and album request
				// codes; a path that DataUtil.isnotnull rejects leaves imgPath and the avatar
				// unchanged.
				String getimage = myCameraUtil.getImagePath(this,requestCode,resultCode,data);
				if(DataUtil.isnotnull(getimage)){
					imgPath=getimage;
					if (imgPath != null && this!= null)
						iv_head.setImageBitmap(myCameraUtil.getBitmap(this, imgPath));
					else
						showToast(this,"获取照片失败");
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head://头像
			myCameraUtil.ShowPickDialog(this, Config.fileInPhone);
			break;
		case R.id.btn_confirm://确定
			// An avatar is required only when adding; in edit mode the stored logo path can be
			// reused, so an empty imgPath passes this check.
			if(!DataUtil.isnotnull(imgPath)&&bean==null){
				showToast(this,"请选择上传的头像");
			}else if(!DataUtil.isnotnull(et_nick.getText().toString())){
				showToast(this,"请输入您的昵称");
			}else if(!DataUtil.isnotnull(et_age.getText().toString())){
				showToast(this,"请输入您的年龄");
			}else if(!DataUtil.isnotnull(et_history.getText().toString())){
				showToast(this,"请输入疾病史，如无的话，填：无");
			}else if(!DataUtil.isnotnull(et_lookafterintr.getText().toString())){
				showToast(this,"请输入您的护理需求");
			}else if(!DataUtil.isnotnull(et_number.getText().toString())){
				showToast(this,"请输入电话号码");
			}else{
				// Defaults apply when the male or can-self-care box is unchecked, so with neither
				// sex box checked the form sends "女", and likewise "否".
				String sex="女",isscan="否";
					if(cb_man.isChecked())sex="男";
					if(cb_iscan.isChecked())isscan="是";
				// Edit mode with no new picture skips the upload and resends bean's current logo
				// path. Every other case, including an edit with a new picture, uploads first.
				if(bean!=null&&imgPath.equals("")){
					saveDataToServer("",bean.getLogoPath(),getEtText(et_nick),sex,isscan,getEtText(et_age),
							getEtText(et_history),getEtText(et_lookafterintr),getEtText(et_number));
				}else{
					upLoadImage("",imgPath,getEtText(et_nick),sex,isscan,getEtText(et_age),
							getEtText(et_history),getEtText(et_lookafterintr),getEtText(et_number));
				}
			}
			
			break;
		case R.id.et_history:
			Intent intent=new Intent(this, Mine_diseases_history.class);
			startActivityForResult(intent, 11);
			break;
		case R.id.rl_jibing:
			Intent intent1=new Intent(this, Mine_diseases_history.class);
			startActivityForResult(intent1, 11);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Compresses the chosen image with 300, 300 and false as arguments, posts it as the multipart
	 * "file" field, and on success passes the returned data.path on to saveDataToServer along with
	 * the form values.
	 */
	private void upLoadImage(final String id,String imgpath, final String nick,final String sex,final String iscan,
			final String age,final String history,final String lookafterintr,final String number) {

		RequestParams params = new RequestParams();
		String imagePath = ScaleImageSizeUtil.compressBitmap(this, imgpath, 300, 300,
				false);
		params.addBodyParameter("file", new File(imagePath),
				"multipart/form-data");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/upload/fileUploadByByte.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result.toString());
							// The literal "10001" is treated as the success status here and in
							// saveDataToServer; any other status shows the server's "msg".
							if (jsonObject.getString("status").equals("10001")) {
								JSONObject data = jsonObject
										.getJSONObject("data");

								if (DataUtil.isnotnull(data.getString("path"))) {
									//服务器提交数据
									saveDataToServer(id,data.getString("path"), nick, sex,
											iscan, age,history
											,lookafterintr,number);
									
								} else {
									closeDlg();
									showToast(context, "上传头像失败");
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
	 * Builds the add or modify request; the caller must already hold a usable logo path, either
	 * bean's current one or the upload result.
	 */
	private void saveDataToServer(String id,String path, String nick, String sex,
			String iscan, String age, String history, String lookafterintr,
			String number) {
		
		RequestParams params = new RequestParams();
		// When the logged-in user's invite code is empty, the user's id is sent as "inviteCode"
		// instead.
		String inviteCode = MyApplication.myApplication.getUserBean().getInviteCode();
		if (TextUtils.isEmpty(inviteCode)) {
			inviteCode = MyApplication.myApplication.getUserBean().getId();
		}
		params.addBodyParameter("inviteCode",inviteCode);
		params.addBodyParameter("logoPath",path);
		params.addBodyParameter("nickName",nick);
		params.addBodyParameter("age",age);
		params.addBodyParameter("sex",sex);
		params.addBodyParameter("isSelves",iscan);
		params.addBodyParameter("disease",history);
		params.addBodyParameter("demand",lookafterintr);
		params.addBodyParameter("phone",number);
		// Only edit mode sends "id"; add and modify go to the same endpoint and differ only by
		// this field.
		if(bean!=null){//修改
			params.addBodyParameter("id",bean.getId());
		}
		HttpUtils http = new HttpUtils();
		showDlg();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/carepeople/addCarePeople.do", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MyLog.i("json", responseInfo.result.toString());
						closeDlg();
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							int status = Integer.valueOf(resultJson.getString("status"));
							if (status == 10001) {
								if(bean!=null){
									showToast(context, "修改成功");
								}else{
									showToast(context, "添加成功");
								}
								// Closes the form only after the server confirms with status
								// 10001; on error the form stays open with the user's input
								// intact.
								finish();
							} else {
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
