/*
 * Shows a cared-for person's health archive: a header with the person's photo, name, age, disease
 * history and one row per service worker, above a paged pull-to-refresh list of care records.
 * onCreate reads the Index_LookAfter_Bean extra, and initDatas then posts to recoverDetail.do
 * through getRecordInfo. On success that request starts loading page 1 through getRecordList and
 * fills the header through updateViews. Pull down reloads page 1, and pull up requests the next
 * page of 10 rows, appending into dataList, the list the adapter renders. Records published or
 * deleted in child screens come back through onActivityResult, which either reloads or removes one
 * row by index.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
import com.common.views.imagloader.ImagLoader;
import com.common.views.pulltorefresh.library.PullToRefreshBase;
import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Index_LookAfter_Bean;
import com.pritarel.app.model.bean.Index_ScanResult_Bean;
import com.pritarel.app.model.bean.LookAfter_RecordHead_Bean;
import com.pritarel.app.model.bean.LookAfter_Record_Bean;
import com.pritarel.app.vc.adapter.LookAfter_Record_Adapter;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 康护时光 被照护人健康档案
 */
public class LookAfter_Record_Activity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView tv_topTitle;
    private Button btn_publish;
    private PullToRefreshListView pl_lookafter_list;
    private PullToRefreshListView pl_lookaftertime_head;
    private RadioButton record; // 记录
    private RadioButton asset; // 资产
    private RadioButton report; // 报告
    private RadioButton rb_plan;
    private RelativeLayout rl_layout; // 被照护人头像区域

    // 被照护人头像，姓名，计划，介绍
    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView tv_plan;
    private TextView tv_introduce;

    private LinearLayout ll_usagemessage; // 被照护人健康档案服务人员操作区域

    /**
     * Backing list for the adapter; it is changed by the list callback and by onActivityResult,
     * and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<LookAfter_Record_Bean> dataList = new ArrayList<LookAfter_Record_Bean>();
    private LookAfter_Record_Adapter lookAfter_Record_Adapter;
    private Index_LookAfter_Bean lookAfterBean;
    /**
     * Holds the last page requested: pull-up increments it before the request, and the list
     * callbacks step it back by one when a later page fails, so the next pull-up asks for that
     * page again.
     */
    private int page = 1; // 当前加载的页码
    /**
     * Request codes that onActivityResult uses to tell a publish result from a record-detail
     * result.
     */
    private static final int Publish_Record = 50001; // 发布记录
    private static final int Publish_Delete = 50002; // 记录详情，可能删除该记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookafter_detail);

        initTitle();

        initGetIntent();
        // initGetIntent finishes the activity when the bean extra is missing; returning here keeps
        // initViews and initDatas from reading a null lookAfterBean.
        if (isFinishing()) return;

        initViews();

        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the record tab each time the screen resumes, including after the asset, report
        // or plan tab was tapped to open another screen.
        record.setChecked(true);
    }

    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("康护时光");
    }

    /**
     * 取出上个页面传送的数据
     */
    private void initGetIntent() {
        lookAfterBean = (Index_LookAfter_Bean)getIntent().getSerializableExtra("bean");
        // Without the bean the screen has no id to request with, so it shows a toast and closes
        // instead.
        if (!DataUtil.isnotnull(lookAfterBean)) {
            showToast(context, "加载错误");
            finishMySelf(this);
        }
    }

    private void initViews() {
        // 发布健康档案
        btn_publish = (Button)findViewById(R.id.btn_publish);
        btn_publish.setOnClickListener(this);

        // listView
        pl_lookafter_list = (PullToRefreshListView)findViewById(R.id.pl_lookafter_list);
        // The inflated header holds the tabs, the person summary and the worker rows, and it
        // scrolls with the list.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_lookafter_head, null);

        // 标题
        record = (RadioButton)headView.findViewById(R.id.record);
        asset = (RadioButton)headView.findViewById(R.id.asset);
        report = (RadioButton)headView.findViewById(R.id.report);
        rb_plan = (RadioButton)headView.findViewById(R.id.rb_plan);
        asset.setOnClickListener(this);
        report.setOnClickListener(this);
        rb_plan.setOnClickListener(this);

        // 被照护人简介
        rl_layout = (RelativeLayout)headView.findViewById(R.id.rl_layout);
        rl_layout.setOnClickListener(this);

        iv_head = (CircleImageView)headView.findViewById(R.id.iv_head);
        tv_name = (TextView)headView.findViewById(R.id.tv_name);
        tv_plan = (TextView)headView.findViewById(R.id.tv_plan);
        tv_introduce = (TextView)headView.findViewById(R.id.tv_introduce);
        ll_usagemessage = (LinearLayout)headView.findViewById(R.id.ll_usagemessage);

        // 设置适配器
        lookAfter_Record_Adapter = new LookAfter_Record_Adapter(this, dataList);
        pl_lookafter_list.setAdapter(lookAfter_Record_Adapter);
        // Adding this header shifts the positions that item clicks report, which onItemClick has
        // to correct.
        pl_lookafter_list.getRefreshableView().addHeaderView(headView);

        pl_lookafter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LookAfter_Record_Activity.this, LookAfter_RecordDetail_Activity.class);
                // 列表前有下拉刷新头和自定义头部两个头视图
                intent.putExtra("id", dataList.get(position - 2).getId());
                // 把加载页面当前listview的索引传递过去用来删除该条记录
                intent.putExtra("index", position - 2 + "");
                startActivityForResult(intent, Publish_Delete);
            }
        });

        pl_lookafter_list.setOnRefreshListener(this);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // 获取被照护人，服务人员信息
        getRecordInfo(lookAfterBean.getId(), lookAfterBean.getService_user_id());
    }

    /**
     * Fills the header only when the response bean, its care person and its employee list are all
     * present; otherwise the header keeps what it showed before. Missing nick name, age or disease
     * show as empty text after their labels, for example a null age gives "年龄：岁".
     */
    protected void updateViews(LookAfter_RecordHead_Bean headDatas) {
        if (DataUtil.isnotnull(headDatas) && DataUtil.isnotnull(headDatas.getEmployee())) MyLog.i("test", headDatas.getEmployee().size() + "");
        if (!DataUtil.isnotnull(headDatas) || !DataUtil.isnotnull(headDatas.getCarePeople()) || !DataUtil.isnotnull(headDatas.getEmployee())) return;
        ImagLoader imagLoader = new ImagLoader(this, R.drawable.default_head_icon);
        imagLoader.showPic(Config.getServer() + headDatas.getCarePeople().getLogoPath(), iv_head);
        tv_name.setText(headDatas.getCarePeople().getNickName() == null ? "" : headDatas.getCarePeople().getNickName());
        tv_plan.setText("年龄：" + (headDatas.getCarePeople().getAge() == null ? "" : headDatas.getCarePeople().getAge()) + "岁");
        tv_introduce.setText("病例史：" + (headDatas.getCarePeople().getDisease() == null ? "" : headDatas.getCarePeople().getDisease()));

        // Clears the old worker rows first, so a reload after initDatas does not add each worker a
        // second time.
        ll_usagemessage.removeAllViews();
        for (int i = 0; i < headDatas.getEmployee().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_lookafter_employee, null);
            CircleImageView view_iv_head = (CircleImageView)view.findViewById(R.id.iv_head);
            TextView view_tv_name = (TextView)view.findViewById(R.id.tv_name);
            TextView view_tv_number = (TextView)view.findViewById(R.id.tv_number);
            ImagLoader imagLoaders = new ImagLoader(this, R.drawable.default_head_icon);
            imagLoaders.showPic(Config.getServer() + headDatas.getEmployee().get(i).getLogo_path(), view_iv_head);
            view_tv_name.setText("康护师：" + (headDatas.getEmployee().get(i).getNick_name() == null ? "" : headDatas.getEmployee().get(i).getNick_name()));
            view_tv_number.setText("联系电话：" + (headDatas.getEmployee().get(i).getUser_name() == null ? "" : headDatas.getEmployee().get(i).getUser_name()));
            // The worker's fields are copied into final locals so the anonymous click listener
            // below can capture them for this row.
            final String employeeidentity = headDatas.getEmployee().get(i).getIdentity();
            MyLog.i("test", "identity=" + employeeidentity);
            final String employeeId = headDatas.getEmployee().get(i).getId();
            final String employeelogopath = headDatas.getEmployee().get(i).getLogo_path();
            final String employeenickname = headDatas.getEmployee().get(i).getNick_name();
            final String employeeuserName = headDatas.getEmployee().get(i).getUser_name();
            // Only workers with a non-empty identity get a click handler; other rows are shown but
            // do nothing when tapped.
            if (DataUtil.isnotnull(employeeidentity)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a scan-result bean from the captured worker fields, with the
                        // attention flag set to "true", and opens the web screen in its
                        // FromScanResultJianLi mode.
                        Index_ScanResult_Bean scanResult = new Index_ScanResult_Bean();
                        scanResult.setId(employeeId);
                        MyLog.i("test", "employeeidentity=" + employeeidentity);
                        scanResult.setIdentity(employeeidentity);
                        scanResult.setIsAttention("true");
                        scanResult.setLogoPath(employeelogopath);
                        scanResult.setNickName(employeenickname);
                        scanResult.setUserName(employeeuserName);
                        Intent intent = new Intent(activity, Webview_H5Index_Activity.class);
                        intent.putExtra("scanResult", scanResult);
                        intent.putExtra("fromActivity", Webview_H5Index_Activity.FromScanResultJianLi);
                        activity.startActivity(intent);
                    }
                });
            }

            ll_usagemessage.addView(view);
        }
    }

    /**
     * 使用startActivityForResult回传的键值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a child screen closed in any other way leaves the list as
        // it is.
        if (resultCode == RESULT_OK) switch (requestCode) {
            case Publish_Record:
                // After publishing, only the record list is reloaded from page 1; the header is
                // not requested again.
                initListDatas();
                break;
            case Publish_Delete:
                if (DataUtil.isnotnull(data)) {
                    String index = data.getStringExtra("index");
                    if (DataUtil.isnotnull(index)) {
                        // Removes the record in place with no network call; for example, index "0"
                        // drops the first record. The string is expected to be the decimal index
                        // sent from onItemClick.
                        dataList.remove(Integer.parseInt(index));
                        lookAfter_Record_Adapter.notifyDataSetChanged();
                    } else {
                        // Without an index the row to remove is unknown, so both the header and
                        // the list are fetched again.
                        initDatas();
                    }
                } else {
                    initDatas();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 发布照护记录
            case R.id.btn_publish:
                Intent intent = new Intent(this, LookAfter_RecordPublish_Activity.class);
                // The publish screen gets the care person's id; a RESULT_OK return reloads the
                // list through onActivityResult.
                intent.putExtra("careId", lookAfterBean.getId());
                startActivityForResult(intent, Publish_Record);
                break;
            case R.id.rl_layout: // 被照护人详细信息
                Intent intent6 = new Intent(this, LookAfter_LookBeCarePeople_Activity.class);
                intent6.putExtra("bean", lookAfterBean);
                startActivity(intent6);
                break;
            // The asset, report and plan tabs each pass the same care person id, under the key
            // carePeopleId or careId, depending on the screen opened.
            case R.id.asset: // 点击资产
                Intent intent2 = new Intent(this, Lookafter_TestRecord.class);
                intent2.putExtra("carePeopleId", lookAfterBean.getId());
                startActivity(intent2);
                break;
            case R.id.report: // 点击报告
                Intent intent3 = new Intent(this, LookAfter_Health.class);
                intent3.putExtra("carePeopleId", lookAfterBean.getId());
                startActivity(intent3);
                break;
            case R.id.rb_plan: // 点击计划
                Intent intent4 = new Intent(this, LookAfter_Plan_Activity.class);
                intent4.putExtra("careId", lookAfterBean.getId());
                startActivity(intent4);
                break;
        }
    }

    /**
     * 获取档案列表内容
     */
    private void initListDatas() {
        // Shows the loading dialog and resets paging to 1 before requesting, but only when the
        // care person has an id.
        if (DataUtil.isnotnull(lookAfterBean.getId())) {
            showDlg();
            page = 1;
            getRecordList(lookAfterBean.getId(), page);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down uses the refresh header as its indicator and does not open the dialog; the
        // first page replaces dataList in the callback.
        page = 1;
        getRecordList(lookAfterBean.getId(), page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request; the callback steps it back if that page fails.
        page++;
        getRecordList(lookAfterBean.getId(), page);
    }

    /**
     * 请求网络获取照护记录列表
     */
    private void getRecordList(String userId, final int page) {
        // 表单请求
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("rows", "10");
        MyLog.i("test", "http://203.0.113.10:8999/khj/healthRecord/getRecordList.do?userId=" + userId + "&page=1&rows=10");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/healthRecord/getRecordList.do", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The refresh indicator and the dialog are closed before parsing, so neither stays
                // on screen whatever the response holds.
                pl_lookafter_list.onRefreshComplete();
                closeDlg();
                MyLog.i("json", responseInfo.result.toString());
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    // The status arrives as a string and is parsed to an int; only 10001 is
                    // handled as success.
                    int status = Integer.valueOf(resultJson.getString("status"));
                    if (status == 10001) {
                        // 第一页需要清空所有数据
                        if (1 == page) dataList.clear();
                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("info");
                        // An empty or missing-length info array leaves dataList as it is, but the
                        // adapter is still notified.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            ArrayList<LookAfter_Record_Bean> tempList = gson.fromJson(jsonArray.toString(),
                                    new TypeToken<ArrayList<LookAfter_Record_Bean>>() {}.getType());
                            dataList.addAll(tempList);
                        }
                        lookAfter_Record_Adapter.notifyDataSetChanged();

                    } else {
                        // The field is set back to one less than the requested page, so a failed
                        // page 3 leaves it at 2 and the next pull-up asks for page 3 again; page 1
                        // is left as it is.
                        if (page > 1) LookAfter_Record_Activity.this.page = page - 1;
                        showToast(context, resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(context, e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pl_lookafter_list.onRefreshComplete();
                closeDlg();
                // Uses the same step-back rule on a network failure as on a non-success status.
                if (page > 1) LookAfter_Record_Activity.this.page = page - 1;
                showToast(context, "连接服务器失败,请检查你的网络");
            }
        });
    }

    /**
     * 获取被照护人及服务人员信息
     */
    private void getRecordInfo(String id, String service_user_id) {
        // 表单请求
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        if (DataUtil.isnotnull(service_user_id)) params.addBodyParameter("service_user_id", service_user_id);
        MyLog.i("test", "http://203.0.113.10:8999/khj/carepeople/recoverDetail.do?id=" + id + "&service_user_id=" + service_user_id);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/carepeople/recoverDetail.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        pl_lookafter_list.onRefreshComplete();
                        closeDlg();
                        MyLog.i("json", responseInfo.result.toString());
                        try {
                            JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                            int status = Integer.valueOf(resultJson.getString("status"));
                            if (status == 10001) {
                                Gson gson = new Gson();
                                LookAfter_RecordHead_Bean headDatas = gson.fromJson(resultJson.getJSONObject("data")
                                        .toString(), LookAfter_RecordHead_Bean.class);
                                // The list is loaded only after the header request succeeds, so if
                                // recoverDetail.do fails or returns another status, no records are
                                // requested.
                                initListDatas();
                                updateViews(headDatas);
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
                        pl_lookafter_list.onRefreshComplete();
                        closeDlg();
                        showToast(context, "连接服务器失败,请检查你的网络");
                    }
                });
    }
}
