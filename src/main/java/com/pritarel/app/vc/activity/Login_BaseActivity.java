/*
 * Gives subclasses the account flows (register, password login and third-party id check), each
 * posting a form with xUtils HttpUtils to a path under Config.getServer() and routing the user
 * from the JSON reply. When a login succeeds, the user object is turned into a UserBean by
 * parseUserJson and stored in MyApplication. setmEditor then writes the account name and password
 * to the "khj" preferences, and updateCity is sent in the background. The user's nickname then
 * picks the next screen. The notIndex variants also send the user back to Login_Index_Activity and
 * close every activity when anything fails, while the plain variants only show a toast. onCreate
 * must run before any of these flows, because it creates the preferences editor and the push
 * helper they rely on.
 */
package com.pritarel.app.vc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.jpush.JPushSetAlias;
import com.pritarel.app.model.bean.UserBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the editor that is created once in initShredPreferences and held in
 * mEditor; setmEditor calls commit on that same editor every time it runs.
 */
@SuppressLint("CommitPrefEdits")
public class Login_BaseActivity extends BaseActivity {
    /** 临时SharedPreferences */
    protected SharedPreferences mShared;

    /**
     * One editor is shared for the life of the activity. It is protected, so subclasses write
     * through the same instance that setmEditor commits.
     */
    protected SharedPreferences.Editor mEditor;


    /**
     * Created in onCreate. parseUserJson sets its alias to the parsed user id, and notIndexlogin
     * resets it with an empty alias on the branch that logs the user out.
     */
    JPushSetAlias jpush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base setup runs first, so helpers such as showDlg, showToast and gotoActivity are ready
        // before any flow can use them.
        super.onCreate(savedInstanceState);

        // This has to happen before any login callback runs, because setmEditor dereferences
        // mEditor without a null check.
        initShredPreferences();


        // The push helper receives the application context rather than this activity.
        jpush = new JPushSetAlias(this.getApplicationContext());
    }

    /**
     * Opens the preferences file named "khj" with the MODE_APPEND flag and keeps one editor for
     * it; both are reused until the activity is destroyed.
     */
    private void initShredPreferences() {
        mShared = getSharedPreferences("khj", MODE_APPEND);
        mEditor = mShared.edit();
    }

    /**
     * 注册
     *
     * @param params
     * @param username
     * @param md5pwd
     * @param signid
     */
    protected void register(final RequestParams params, final String username,
                            final String md5pwd, final String signid) {
        // Each request gets its own HttpUtils. The dialog shown here is closed first thing in both
        // callbacks.
        final HttpUtils http = new HttpUtils();
        showDlg();

        // The caller builds the form body. username, md5pwd and signid are not sent here; they
        // only decide and fill the screen that comes after a successful registration.
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/user4customer/register.do",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDlg();
                        MyLog.i("json", responseInfo.result.toString());

                        try {
                            // The reply must be a JSON object with a string "status", plus
                            // "data.info" when the status is the success value; a missing key ends
                            // in the JSONException handler below.
                            JSONObject resultJson = new JSONObject(
                                    responseInfo.result.toString());

                            int status = Integer.valueOf(resultJson
                                    .getString("status"));
                            // The status text is turned into an int. Only 10001 goes on; any other
                            // value shows the server's "msg" text and the user stays on this
                            // screen.
                            if (status == 10001) {

                                // The new account id is read from data.info. An empty or null id
                                // shows the fixed error toast and stops, with no navigation.
                                String id = resultJson.getJSONObject("data")
                                        .getString("info");

                                if (!DataUtil.isnotnull(id)) {
                                    showToast(context, "系统错误");

                                    return;
                                }

                                // A non-empty signid sends control straight into thirdLogin with
                                // type "1". The dialog is shown again because thirdLogin opens
                                // none itself, yet its callbacks close it.
                                if (DataUtil.isnotnull(signid)) {
                                    // This local params hides the method's params parameter inside
                                    // the block, so only the id and type added below are sent to
                                    // checkId.do.
                                    RequestParams params = new RequestParams();
                                    params.addBodyParameter("id", signid);
                                    // type为微信或者QQ 1代表微信 ,2代表qq
                                    params.addBodyParameter("type", "1");
                                    showDlg();
                                    thirdLogin(params, md5pwd, signid);

                                } else {
                                    // With no signid, the new id, the empty signid, the username
                                    // and the md5 password go in a bundle to
                                    // Login_FillData_Activity, and this activity finishes itself.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", id);
                                    bundle.putString("signid", signid);
                                    bundle.putString("username", username);
                                    bundle.putString("md5pwd", md5pwd);
                                    gotoActivity(Login_FillData_Activity.class,
                                            bundle);
                                    finishMySelf(Login_BaseActivity.this);
                                }

                            } else {
                                showToast(context, resultJson.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is reported by showing the exception's text in a
                            // toast; the dialog was already closed at the top of onSuccess.
                            showToast(context, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network or HTTP failure the fixed connection-error toast is shown
                        // and the user stays on the current screen.
                        closeDlg();
                        showToast(context, "连接服务器失败,请检查你的网络");
                    }
                });
    }


    /**
     * 登陆(二次登录)
     *
     * @param params
     * @param passwordMD5
     * @param signid
     */
    protected void notIndexlogin(RequestParams params, final String passwordMD5,
                                 final String signid) {

        // Unlike login, this variant shows its own dialog, so callers don't need to open one
        // first.
        showDlg();

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/user4customer/sign.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDlg();
                        try {
                            MyLog.i("json", responseInfo.result.toString());

                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result.toString());

                            // Here the status is compared as the string "10001" and not parsed. A
                            // reply whose status is not exactly that text takes the failure
                            // branch.
                            if (jsonObject.getString("status").equals("10001")) {

                                // 用户登陆成功 ,从服务器上获得所有账户数据
                                JSONObject infoJson = jsonObject
                                        .getJSONObject("data").getJSONObject(
                                                "info");

                                // parseUserJson throws if any of its sixteen keys is missing, and
                                // the outer catch then sends the user to Login_Index_Activity. It
                                // also sets the push alias before this line stores the user.
                                MyApplication.myApplication.setUser(parseUserJson(infoJson));

                                // The account name and password are saved to preferences before
                                // the nickname check, so they persist even on the branch that logs
                                // the user out just after.
                                setmEditor();
                                // A non-empty nickname means the profile is usable. The empty case
                                // is treated as unusable in this flow and logs the user out.
                                if (DataUtil.isnotnull(MyApplication.myApplication.getUserBean()
                                        .getNickName())) {

                                    // 存储用户信息成功
                                    try {
                                        // The city update is sent only as a side task. Any
                                        // exception while reading the location or starting the
                                        // request is swallowed here, so navigation below still
                                        // happens.
                                        if (DataUtil.isnotnull(MyApplication.myApplication.getLocationBean()
                                                .getCityName())) {

                                            updateCity(MyApplication.myApplication.getUserBean().getId(),
                                                    MyApplication.myApplication.getLocationBean().getCityName());
                                        } else {
                                            // When the stored location has no city name, the fixed
                                            // default city string is sent instead.
                                            updateCity(MyApplication.myApplication.getUserBean().getId(), "广州市");

                                        }

                                    } catch (Exception e) {

                                    }

                                    // Here Index_Activity is started without closing the other
                                    // activities, unlike the failure paths of this method.
                                    gotoActivity(Index_Activity.class, null);

                                } else {
                                    // For an empty nickname the order is: start Index_Activity,
                                    // reset the push alias to empty, log out through
                                    // MyApplication, then finish every activity.
                                    gotoActivity(Index_Activity.class, null);

                                    jpush.setAlias("");
                                    //注销帐户
                                    MyApplication.myApplication.logout();

                                    // 关闭整体任务栈中的所有Activity
                                    MyApplication.finishAllActivity();

                                    return;

                                }

                            } else {
                                // 用户登陆失败
                                showToast(Login_BaseActivity.this,
                                        jsonObject.getString("msg"));

                                // A non-success status shows the server message, starts
                                // Login_Index_Activity and closes every activity.
                                gotoActivity(Login_Index_Activity.class, null);
                                // 关闭整体任务栈中的所有Activity
                                MyApplication.finishAllActivity();

                                return;
                            }
                        } catch (Exception e) {
                            // This catch covers JSON errors and any runtime exception from the
                            // steps above. Either one resets to Login_Index_Activity.
                            closeDlg();
                            showToast(Login_BaseActivity.this, e.toString());
                            gotoActivity(Login_Index_Activity.class, null);
                            // 关闭整体任务栈中的所有Activity
                            MyApplication.finishAllActivity();
                            return;
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure the library's message is shown and the user is sent
                        // to the login index, with the task's activities closed.
                        closeDlg();
                        showToast(Login_BaseActivity.this, msg);
                        gotoActivity(Login_Index_Activity.class, null);
                        // 关闭整体任务栈中的所有Activity
                        MyApplication.finishAllActivity();
                    }
                });

    }


    /**
     * 登陆
     *
     * @param params
     * @param passwordMD5
     * @param signid
     */
    protected void login(RequestParams params, final String passwordMD5,
                         final String signid) {

        // No dialog is opened here, yet both callbacks call closeDlg, so the dialog already open
        // when this is called is the one that gets dismissed.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/user4customer/sign.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDlg();
                        try {
                            MyLog.i("json", responseInfo.result.toString());

                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result.toString());

                            // On a non-success status only the server's "msg" toast is shown and
                            // the user stays on the current screen; activities are closed only on
                            // the success path.
                            if (jsonObject.getString("status").equals("10001")) {

                                // 用户登陆成功 ,从服务器上获得所有账户数据
                                JSONObject infoJson = jsonObject
                                        .getJSONObject("data").getJSONObject(
                                                "info");

                                MyApplication.myApplication.setUser(parseUserJson(infoJson));

                                setmEditor();
                                if (DataUtil.isnotnull(MyApplication.myApplication.getUserBean()
                                        .getNickName())) {

                                    // 存储用户信息成功
                                    try {
                                        if (DataUtil.isnotnull(MyApplication.myApplication.getLocationBean()
                                                .getCityName())) {

                                            updateCity(MyApplication.myApplication.getUserBean().getId(),
                                                    MyApplication.myApplication.getLocationBean().getCityName());
                                            // Log markers trace which branch ran: mark1 when the
                                            // located city was sent, mark2 for the fallback, mark3
                                            // when an exception was swallowed.
                                            MyLog.i("test", "mark1");
                                        } else {
                                            MyLog.i("test", "mark2");
                                            updateCity(MyApplication.myApplication.getUserBean().getId(), "广州市");

                                        }

                                    } catch (Exception e) {
                                        MyLog.i("test", "mark3");
                                    }
                                    // Reuses the incoming intent with its extras, such as
                                    // ToActivity, and only points it at Index_Activity. Afterwards
                                    // finishAllActivity runs for this branch and for the fill-data
                                    // branch alike.
                                    Intent intent = getIntent();
                                    intent.setClass(Login_BaseActivity.this,
                                            Index_Activity.class);
                                    startActivity(intent);

                                } else {
                                    // The id and username come from the parsed server user, while
                                    // signid and passwordMD5 are the caller's values passed
                                    // through to Login_FillData_Activity.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", MyApplication.myApplication.getUserBean()
                                            .getId());
                                    bundle.putString("signid", signid);
                                    bundle.putString("username", MyApplication.myApplication.getUserBean()
                                            .getUserName());
                                    bundle.putString("md5pwd", passwordMD5);

                                    gotoActivity(Login_FillData_Activity.class,
                                            bundle);

                                }
                                // 关闭整体任务栈中的所有Activity
                                MyApplication.finishAllActivity();

                            } else {
                                // 用户登陆失败
                                showToast(Login_BaseActivity.this,
                                        jsonObject.getString("msg"));

                            }
                        } catch (Exception e) {
                            // Any exception after parsing starts, including one from
                            // parseUserJson, only dismisses the dialog and shows its text.
                            closeDlg();
                            showToast(Login_BaseActivity.this, e.toString());
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On an HTTP failure the library's message is shown and no navigation
                        // happens.
                        closeDlg();
                        showToast(Login_BaseActivity.this, msg);
                    }
                });

    }

    /**
     * 第三方登陆验证(二次登录)
     *
     * @param passwordMD5
     * @param params
     */
    protected void notIndexthirdLogin(RequestParams params,
                                      final String passwordMD5, final String signid) {
        // Posts the third-party id to checkId.do without opening a dialog. Every outcome other
        // than a success leads to Login_Index_Activity with all activities closed.
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/user/checkId.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDlg();
                        try {
                            MyLog.i("json", responseInfo.result.toString());

                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result.toString());

                            // Success requires the status string "10001". The binding state then
                            // comes from data.info.status, which is a separate value from the
                            // top-level status.
                            if (jsonObject.getString("status").equals("10001")) {

                                // 验证成功,执行登陆操作
                                JSONObject dataJson = jsonObject
                                        .getJSONObject("data");
                                // bindStatus is read as a string and parsed below. Both null and
                                // empty count as the system-error case.
                                String bindStatus = dataJson.getJSONObject(
                                        "info").getString("status");

                                // If the binding state is missing, the fixed error toast is shown
                                // and the user is reset to Login_Index_Activity.
                                if (!DataUtil.isnotnull(bindStatus)) {

                                    // 系统错误
                                    showToast(Login_BaseActivity.this, "系统错误");
                                    gotoActivity(Login_Index_Activity.class,
                                            null);
                                    MyApplication.finishAllActivity();
                                    return;
                                }
                                // parseInt throws on non-numeric text, and that exception lands in
                                // the outer catch. 0 takes the bound path, and the user object is
                                // read from data.info.user; any other number goes to registration.
                                if (Integer.parseInt(bindStatus) == 0) {

                                    // 表示已经绑定,执行登陆操作

                                    // 用户登陆成功 ,从服务器上获得所有账户数据
                                    JSONObject infoJson = dataJson
                                            .getJSONObject("info").getJSONObject(
                                                    "user");

                                    // The user object here sits one level deeper than in the
                                    // password login; parseUserJson still needs every key to be
                                    // present.
                                    MyApplication.myApplication.setUser(parseUserJson(infoJson));

                                    setmEditor();
                                    // This is the only flow that shows a success toast before it
                                    // navigates.
                                    showToast(Login_BaseActivity.this, "登录成功");
                                    if (DataUtil.isnotnull(MyApplication.myApplication.getUserBean()
                                            .getNickName())) {

                                        // As in the other flows, a failure while sending the city
                                        // update is ignored so the user still reaches the next
                                        // screen.
                                        try {
                                            if (DataUtil.isnotnull(MyApplication.myApplication.getLocationBean()
                                                    .getCityName())) {

                                                updateCity(MyApplication.myApplication.getUserBean().getId(),
                                                        MyApplication.myApplication.getLocationBean().getCityName());
                                            } else {
                                                updateCity(MyApplication.myApplication.getUserBean().getId(), "广州市");

                                            }

                                        } catch (Exception e) {

                                        }

                                        // 存储用户信息成功
                                        gotoActivity(Index_Activity.class,
                                                null);

                                        // 关闭整体任务栈中的所有Activity
                                        MyApplication.finishAllActivity();

                                    } else {
                                        // An empty nickname sends the parsed id and username, the
                                        // caller's signid and the md5 password to
                                        // Login_FillData_Activity.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", MyApplication.myApplication.getUserBean()
                                                .getId());
                                        bundle.putString("signid", signid);
                                        bundle.putString("username", MyApplication.myApplication.getUserBean()
                                                .getUserName());
                                        bundle.putString("md5pwd", passwordMD5);
                                        // After the fill-data screen is started, all activities
                                        // are closed and the callback returns.
                                        gotoActivity(
                                                Login_FillData_Activity.class,
                                                bundle);

                                        // 关闭整体任务栈中的所有Activity
                                        MyApplication.finishAllActivity();
                                        return;

                                    }

                                } else {
                                    // 表示没有绑定,跳转到注册界面,将signid 传递过去、
                                    Intent intent = new Intent(
                                            Login_BaseActivity.this,
                                            Login_Register_Activity.class);
                                    // The extra key here is "signId", unlike the bundle key
                                    // "signid" used elsewhere. Login_Register_Activity has to read
                                    // this exact key.
                                    intent.putExtra("signId", signid);
                                    startActivity(intent);// 跳转到注册界面
                                }

                            } else {
                                // 验证失败,显示错误信息
                                showToast(Login_BaseActivity.this,
                                        jsonObject.getString("msg"));

                                // A non-success status shows the server message and resets to the
                                // login index.
                                gotoActivity(Login_Index_Activity.class, null);

                                MyApplication.finishAllActivity();
                                return;
                            }
                        } catch (Exception e) {
                            // An exception after the reply arrives, for example a bad number
                            // format or a missing key, dismisses the dialog, shows its text and
                            // resets to the login index.
                            closeDlg();
                            showToast(Login_BaseActivity.this, e.toString());

                            gotoActivity(Login_Index_Activity.class, null);

                            MyApplication.finishAllActivity();
                            return;
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The error and message are logged, then shown, and the user is sent to
                        // the login index.
                        closeDlg();
                        MyLog.i("json", "error=" + error + ",msg=" + msg);
                        showToast(Login_BaseActivity.this, msg);

                        gotoActivity(Login_Index_Activity.class, null);

                        MyApplication.finishAllActivity();
                    }
                });
    }


    /**
     * 第三方登陆验证
     *
     * @param passwordMD5
     * @param params
     */
    protected void thirdLogin(RequestParams params, final String passwordMD5,
                              final String signid) {
        // Same request and binding logic as notIndexthirdLogin, but failures only show a toast and
        // never navigate. As with login, the caller is expected to have the dialog open.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/user/checkId.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDlg();
                        try {
                            MyLog.i("json", responseInfo.result.toString());

                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result.toString());

                            if (jsonObject.getString("status").equals("10001")) {

                                // 验证成功,执行登陆操作
                                JSONObject dataJson = jsonObject
                                        .getJSONObject("data");
                                String bindStatus = dataJson.getJSONObject(
                                        "info").getString("status");

                                // A missing binding state only shows the error toast; the user
                                // stays where they are.
                                if (!DataUtil.isnotnull(bindStatus)) {

                                    // 系统错误
                                    showToast(Login_BaseActivity.this, "系统错误");

                                    return;
                                }
                                // A binding state of 0 logs the user in; any other integer opens
                                // registration with signid. Non-numeric text goes to the catch
                                // below.
                                if (Integer.parseInt(bindStatus) == 0) {
                                    // 表示已经绑定,执行登陆操作

                                    // 用户登陆成功 ,从服务器上获得所有账户数据
                                    JSONObject infoJson = dataJson
                                            .getJSONObject("info").getJSONObject(
                                                    "user");

                                    // The push alias is set inside parseUserJson before the user
                                    // is stored, and before the nickname decides the screen.
                                    MyApplication.myApplication.setUser(parseUserJson(infoJson));

                                    setmEditor();
                                    if (DataUtil.isnotnull(MyApplication.myApplication.getUserBean()
                                            .getNickName())) {

                                        try {
                                            if (DataUtil.isnotnull(MyApplication.myApplication.getLocationBean()
                                                    .getCityName())) {

                                                updateCity(MyApplication.myApplication.getUserBean().getId(),
                                                        MyApplication.myApplication.getLocationBean().getCityName());
                                            } else {
                                                updateCity(MyApplication.myApplication.getUserBean().getId(), "广州市");

                                            }

                                        } catch (Exception e) {

                                        }

                                        // Reuses the incoming intent and its extras, retargeted to
                                        // Index_Activity. finishAllActivity then runs after either
                                        // branch.
                                        Intent intent = getIntent();
                                        intent.setClass(Login_BaseActivity.this,
                                                Index_Activity.class);
                                        startActivity(intent);
                                    } else {
                                        // Same bundle keys as the other fill-data paths: id and
                                        // username from the parsed user, signid and md5pwd from
                                        // the caller.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", MyApplication.myApplication.getUserBean()
                                                .getId());
                                        bundle.putString("signid", signid);
                                        bundle.putString("username", MyApplication.myApplication.getUserBean()
                                                .getUserName());
                                        bundle.putString("md5pwd", passwordMD5);
                                        gotoActivity(
                                                Login_FillData_Activity.class,
                                                bundle);

                                    }

                                    // 关闭整体任务栈中的所有Activity
                                    MyApplication.finishAllActivity();

                                } else {
                                    // 表示没有绑定,跳转到注册界面,将signid 传递过去、
                                    Intent intent = new Intent(
                                            Login_BaseActivity.this,
                                            Login_Register_Activity.class);
                                    // For unbound ids the signid is handed to registration, and
                                    // the current activities stay open.
                                    intent.putExtra("signId", signid);
                                    startActivity(intent);// 跳转到注册界面
                                }

                            } else {
                                // 验证失败,显示错误信息
                                showToast(Login_BaseActivity.this,
                                        jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Any parse or runtime error dismisses the dialog and shows the
                            // exception text, with no navigation.
                            closeDlg();
                            showToast(Login_BaseActivity.this, e.toString());
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDlg();
                        MyLog.i("json", "error=" + error + ",msg=" + msg);
                        showToast(Login_BaseActivity.this, msg);
                    }
                });
    }

    /**
     * Writes the current user's userName under khj_accounts and pwd under khj_password, then
     * commits synchronously. It must run after setUser, or getUserBean may not hold the new user.
     */
    private void setmEditor() {
        mEditor.putString("khj_accounts", MyApplication.myApplication.getUserBean()
                .getUserName());
        mEditor.putString("khj_password", MyApplication.myApplication.getUserBean()
                .getPwd());
        mEditor.commit();
    }

    /**
     * 跳转到特定的页面 方法
     *
     * @return
     */
    public Intent GotoTheActivity() {
        // Returns this activity's own intent, changed in place. The target is the Class stored in
        // the "ToActivity" extra, or Index_Activity when that extra is absent; the caller is left
        // to start it.
        Intent intent = getIntent();
        // The extra is cast to Class<?>, so anything else stored under "ToActivity" throws
        // ClassCastException here.
        if (((Class<?>) getIntent().getSerializableExtra("ToActivity")) == null)
            intent.setClass(Login_BaseActivity.this, Index_Activity.class);
        else
            intent.setClass(Login_BaseActivity.this,
                    (Class<?>) getIntent().getSerializableExtra("ToActivity"));
        return intent;
    }


    /**
     * Every field is read with getString, so a missing key throws JSONException and no partial
     * bean is returned. All values, including age and status, are kept as strings.
     */
    private UserBean parseUserJson(JSONObject infoJson) throws JSONException {
        UserBean userBean = new UserBean();
        userBean.setUserName(infoJson.getString("userName"));
        userBean.setNickName(infoJson.getString("nickName"));
        userBean.setLogoPath(infoJson.getString("logoPath"));
        userBean.setAddress(infoJson.getString("address"));
        userBean.setAge(infoJson.getString("age"));
        userBean.setCity(infoJson.getString("city"));
        userBean.setId(infoJson.getString("id"));
        userBean.setCreateTime(infoJson.getString("createTime"));
        userBean.setInviteCode(infoJson.getString("inviteCode"));
        userBean.setPeoples(infoJson.getString("peoples"));
        userBean.setPhone(infoJson.getString("phone"));
        userBean.setSex(infoJson.getString("sex"));
        userBean.setRole(infoJson.getString("role"));
        userBean.setStatus(infoJson.getString("status"));
        userBean.setType(infoJson.getString("type"));
        userBean.setPwd(infoJson.getString("pwd"));
        // This side effect runs on every successful parse, so the push alias follows the parsed id
        // even when the flow then opens the fill-data screen.
        jpush.setAlias(userBean.getId());
        MyLog.i("test", "id=" + userBean.getId());
        return userBean;
    }


    /**
     * 更新用户所在城市
     *
     * @param cityName
     */
    private void updateCity(final String id, String cityName) {
        // Sends the id and city as form fields to updateCity.do. The request is fire-and-forget:
        // neither callback shows a dialog, toast or screen change.
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("city", cityName);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/user4customer/updateCity.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MyLog.i("json", responseInfo.result.toString());

                        try {

                            JSONObject resultJson = new JSONObject(
                                    responseInfo.result.toString());

                            // The reply is only logged and parsed. A JSONException is printed, and
                            // the result does not change anything the user sees.
                            int status = Integer.valueOf(resultJson
                                    .getString("status"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed city update is dropped without logging or notice to the user.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }
}
