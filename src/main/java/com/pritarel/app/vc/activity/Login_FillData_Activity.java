/*
 * Collects the profile data a newly signed-up user must supply (avatar photo, nickname, sex, age,
 * household size and address) and saves it to the server in two chained HTTP calls. The launching
 * intent must carry id, username and md5pwd or the screen closes at once. Tapping the avatar opens
 * MyCameraUtil's pick dialog, and onActivityResult stores the chosen image path and shows it. On
 * confirm the inputs are checked, a progress dialog opens, and a background thread calls
 * upLoadImage, whose success callback passes the returned server path to saveDataToServer. A
 * successful save opens Login_isLookAfterInfo_Activity with the same four intent values and closes
 * this screen.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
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
 * 完善资料
 */
public class Login_FillData_Activity extends Login_BaseActivity implements View.OnClickListener {
    private TextView tv_topTitle;

    private CircleImageView iv_head;
    private EditText et_nick;
    private CheckBox cb_man;
    private CheckBox cb_woman;
    private EditText et_age;
    private EditText et_homepeople;
    private Button btn_confirm;
    private EditText et_homehomeaddr;

    /**
     * Empty until a photo has been picked; the confirm handler refuses to submit while it is still
     * empty.
     */
    private String imgPath = "";
    private MyCameraUtil myCameraUtil;

    /**
     * Read from the launching intent and forwarded unchanged to the next screen once the profile
     * is saved.
     */
    private String id;
    private String signid;
    private String username;
    private String md5pwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_filldata);
        MyApplication.addActivity(this);
        initTitle();
        // The intent is read before the views are built; when it finishes the activity, execution
        // still returns here and intiView still runs.
        initGetIntent();
        intiView();
    }

    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("填写资料");
    }

    private void initGetIntent() {
        Bundle bundle = this.getIntent().getExtras();
        if (!DataUtil.isnotnull(bundle)) {
            showToast(this, "加载错误");
            finishMySelf(this);
        } else {
            id = bundle.getString("id");
            signid = bundle.getString("signid");
            username = bundle.getString("username");
            md5pwd = bundle.getString("md5pwd");
            // signid is not required here, so it may be null and is forwarded as null after the
            // save.
            if (!DataUtil.isnotnull(id) || !DataUtil.isnotnull(username) || !DataUtil.isnotnull(md5pwd)) {
                showToast(this, "加载错误");
                finishMySelf(this);
            }
        }

    }

    private void intiView() {

        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        et_nick = (EditText) findViewById(R.id.et_nick);
        cb_man = (CheckBox) findViewById(R.id.cb_man);
        cb_woman = (CheckBox) findViewById(R.id.cb_woman);

        et_age = (EditText) findViewById(R.id.et_age);
        et_homepeople = (EditText) findViewById(R.id.et_homepeople);
        et_homehomeaddr = (EditText) findViewById(R.id.et_homehomeaddr);
        // Prefills the address with the location held by MyApplication, or an empty string when it
        // has none, so the user can keep or edit it.
        et_homehomeaddr.setText(MyApplication.myApplication.getLocationBean().getAddrStr() == null ? "" : MyApplication
                .myApplication.getLocationBean().getAddrStr());
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        cb_man = (CheckBox) findViewById(R.id.cb_man);
        cb_woman = (CheckBox) findViewById(R.id.cb_woman);
        cb_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Whenever both boxes end up equal, the other box is flipped. Example: man
                // checked, woman unchecked, user unchecks man; both are false, so woman becomes
                // checked, and woman's listener then sees exactly one checked and does nothing.
                // Once one box is checked, exactly one stays checked.
                if (!(cb_man.isChecked() ^ cb_woman.isChecked())) {
                    cb_woman.setChecked(!cb_woman.isChecked());
                }
            }
        });
        cb_woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!(cb_man.isChecked() ^ cb_woman.isChecked())) {
                    cb_man.setChecked(!cb_man.isChecked());
                }

            }
        });
        myCameraUtil = new MyCameraUtil();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String getimage;
        // Both request codes go through the same MyCameraUtil.getImagePath call.
        switch (requestCode) {
            case 1000:
            case 2000:
                getimage = myCameraUtil.getImagePath(this, requestCode, resultCode, data);
                // An empty result, such as a cancelled pick, leaves any earlier photo and imgPath
                // in place.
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
                //从相册或者拍照
                myCameraUtil.ShowPickDialog(this, Config.fileInPhone);
                break;
            case R.id.btn_confirm:
                // Checks run in this order and stop at the first missing value, so only one toast
                // is shown per tap.
                if (!DataUtil.isnotnull(imgPath)) {
                    showToast(this, "请选择上传的头像");
                } else if (!DataUtil.isnotnull(et_nick.getText().toString())) {
                    showToast(this, "请输入您的昵称");
                } else if (!DataUtil.isnotnull(et_age.getText().toString())) {
                    showToast(this, "请输入您的年龄");
                } else if (!DataUtil.isnotnull(et_homepeople.getText().toString())) {
                    showToast(this, "请输入您的家庭常住人口");
                } else if (!DataUtil.isnotnull(et_homehomeaddr.getText().toString())) {
                    showToast(this, "请输入您的当前地址");
                } else {
                    final String sexstr;
                    // The sex is taken from the man box alone; any other state is sent as female.
                    if (cb_man.isChecked()) {
                        sexstr = "男";
                    } else {
                        sexstr = "女";
                    }
                    // The dialog opened here is closed by whichever upload or save callback ends
                    // the chain.
                    showDlg();

                    //需要先调用upLoadImage()上传文件获取返回的路径path
                    //再将这个路径path和剩下的字段通过saveDataToServer()调用保存到服务器
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The field values are read when the thread runs, not when the button
                            // was tapped.
                            upLoadImage(id, imgPath, et_nick.getText().toString(), sexstr, et_age.getText().toString(), et_homepeople.getText().toString
                                    (), et_homehomeaddr.getText().toString());
                        }
                    }).start();

                }
                break;
            default:
                break;
        }
    }

    // 上传图像
    private void upLoadImage(final String id, String imgpath, final String nick, final String sex, final String
            age, final
                             String homepeople, final String homeaddr) {
        // The image is first passed through ScaleImageSizeUtil.compressBitmap with 300 by 300, and
        // the file at the path it returns is uploaded as the multipart "file" part.
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(ScaleImageSizeUtil.compressBitmap(this, imgpath, 300, 300, false)),
                "multipart/form-data");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/upload/fileUploadByByte.do", params,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    // Status is compared as the string "10001"; any other value ends the chain
                    // with the server's msg text.
                    if (jsonObject.getString("status").equals("10001")) {// 上传成功
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (DataUtil.isnotnull(data.getString("path"))) {
                            // The second request is only made after the upload returns a non-empty
                            // path, which becomes logoPath in the profile save.
                            saveDataToServer(id, data.getString("path"), nick, sex, age, homepeople, homeaddr);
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

    // 将头像路径和资料保存到服务器
    private void saveDataToServer(String userid, String path, String nick, String sex, String age,
                                  String homepeople, String homeaddr) {
        RequestParams params = new RequestParams();
        // The body field names are the server's parameter names and must match it exactly.
        params.addBodyParameter("id", userid);
        params.addBodyParameter("logoPath", path);
        params.addBodyParameter("nickName", nick);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("age", age);
        params.addBodyParameter("peoples", homepeople);
        params.addBodyParameter("address", homeaddr);

        HttpUtils http = new HttpUtils();
        showDlg();
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/user4customer/completeInfo-validate.do",
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDlg();
                MyLog.i("json",responseInfo.result.toString());
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    // Status is parsed as an integer here, unlike the string comparison in the
                    // upload callback.
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        // The response can arrive after the user has left the screen, so
                        // navigation happens only while the activity is still active.
                        if (DataUtil.activityIsActive(Login_FillData_Activity.this)) {
                            Intent intent = new Intent(Login_FillData_Activity.this, Login_isLookAfterInfo_Activity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("signid", signid);
                            intent.putExtra("username", username);
                            intent.putExtra("md5pwd", md5pwd);
                            startActivity(intent);
                            // Closing this screen after starting the next keeps it off the back
                            // stack.
                            finishMySelf(Login_FillData_Activity.this);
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

}
