/*
 * Login screen offering phone-and-password login, WeChat login through ShareSDK, and links to
 * registration and password reset. Password login checks both fields and sends the phone with an
 * MD5 digest of the password to the inherited login call. WeChat login asks ShareSDK for the
 * user's profile; the PlatformActionListener callbacks turn the outcome into a Message for the
 * handler, which reports errors or cancellation, or hashes the WeChat user id and sends it to the
 * inherited thirdLogin call.
 */
package com.pritarel.app.vc.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.pritarel.app.R;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

/**
 * 登录页面
 */
public class Login_Index_Activity extends Login_BaseActivity implements View.OnClickListener, PlatformActionListener {
    private TextView tv_topTitle;
    private Button btn_topRight;

    private EditText et_phone;
    private EditText et_pwd;
    private TextView tv_reset_pwd;
    private Button btn_login;
    private TextView tv_login_wechat;

    /**
     * Receives WeChat login results: what -1 means error, 0 cancelled, 1 success with "id,name" in
     * obj.
     */
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyApplication.addActivity(this);
        ShareSDK.initSDK(this);
        initTitle();
        intiView();
    }

    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("登录");
        btn_topRight = (Button) findViewById(R.id.btn_topRight);
        btn_topRight.setVisibility(View.VISIBLE);
        btn_topRight.setText("注册");
        btn_topRight.setOnClickListener(this);
    }

    private void intiView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_reset_pwd = (TextView) findViewById(R.id.tv_reset_pwd);
        tv_reset_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_reset_pwd.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_login_wechat = (TextView) findViewById(R.id.tv_login_wechat);
        tv_login_wechat.setOnClickListener(this);

        // Created in onCreate without a looper argument, so it binds to the UI thread and the
        // ShareSDK callbacks reach the screen through it.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case -1:
                        showToast(context, "发生错误");
                        break;
                    case 0:
                        showToast(context, "已取消");
                        break;
                    case 1:
                        // The id is the text before the first comma. Example: "abc123,Tom" gives
                        // id "abc123", whose MD5 digest is sent as "id" with type "1".
                        String str = msg.obj.toString();
                        String id = str.substring(0, str.indexOf(','));
                        MyLog.i("test", "id=" + id);
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("id", DataUtil.md5(id));
                        params.addBodyParameter("type", "1");
                        showDlg();
                        thirdLogin(params, DataUtil.md5(id), DataUtil.md5(id));

                }
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_topRight:
                // 跳转到注册
                gotoActivity(Login_Register_Activity.class, null);
                break;
            case R.id.tv_reset_pwd:
                // 跳转到重置密码
                gotoActivity(Login_ResetPwd_Activity.class, null);
                break;
            case R.id.btn_login:
                //验证手机号和密码是否合法
                String phone = et_phone.getText().toString();
                String pwd = et_pwd.getText().toString();
                // Only emptiness is checked; the phone's format is left to the server.
                if (TextUtils.isEmpty(phone)) {
                    showToast(this, "请输入手机号码");
                } else if (TextUtils.isEmpty(pwd)) {
                    showToast(this, "密码不能为空");
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userName", phone);
                    // The password is sent only as its MD5 digest, and the same digest is passed
                    // on to login.
                    params.addBodyParameter("pwd", DataUtil.md5(pwd));
                    showDlg();
                    //调用登录接口
                    login(params, DataUtil.md5(pwd), "");
                    MyLog.i("test", "http://203.0.113.10:8999/khj/user4customer/sign.do?userName=" + phone + "&pwd=***");
                }

                break;
            case R.id.tv_login_wechat://微信一键登录
                Platform weChat = ShareSDK.getPlatform(this, Wechat.NAME);
                authorize(weChat);
                break;
            default:
                break;
        }
    }

    private void authorize(Platform plat) {
        if (plat == null) {
            showToast(context, "授权失败");
            return;
        }

        plat.setPlatformActionListener(this);
        // showUser(null) asks the platform for the current user's profile; the outcome arrives in
        // the listener callbacks with action ACTION_USER_INFOR.
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the user-info action is handled; other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();
            String id = platDB.getUserId();
            String name = platDB.getUserName();
            Message msg = new Message();
            msg.what = 1;
            msg.obj = id + "," + name;
            // The id and name are read before the stored WeChat account is removed, so the next
            // tap authorizes again.
            ShareSDK.removeCookieOnAuthorize(true);
            ShareSDK.getPlatform(context, Wechat.NAME).removeAccount();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(-1);
        }
        // The stack trace is printed for every error, including actions that send no message.
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(0);
        }
    }

}
