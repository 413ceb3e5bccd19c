/*
 * Lists a cared-for person's assessment records in a paged pull-to-refresh list and opens each one
 * in the H5 web screen. onCreate requires a carePeopleId extra, sets up the list and adapter,
 * shows the loading dialog and calls createData, which posts carePeopleId, page and 10 rows to
 * searchHealthAssetsList.do. The whole response is parsed into Lookafter_TestRecord_Bean, and its
 * info entries are appended to mdate, the list the adapter shows; page 1 replaces the list first.
 * Pull down resets page to 1 and pull up advances it, and failures step a later page back by one.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshBase;
import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Lookafter_TestRecord_Bean;
import com.pritarel.app.vc.adapter.LookAfter_Property_Adapter;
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
 * 测评记录
 */
public class Lookafter_TestRecord extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private TextView tv_topTitle;
    private PullToRefreshListView mlistView;
    private LookAfter_Property_Adapter adapter;
    /**
     * Rows shown by the adapter; createData clears them for page 1 and appends for later pages.
     */
    private ArrayList<Lookafter_TestRecord_Bean.DataEntity.InfoEntity> mdate = new ArrayList<Lookafter_TestRecord_Bean.DataEntity.InfoEntity>();
    /**
     * Read by createData both when sending and inside its callbacks, so they see its value at the
     * time the response arrives.
     */
    private int page = 1;
    private String carePeopleId;
    private Lookafter_TestRecord_Bean lookafter_testRecord_bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookafter_testrecord);
        initTitle();
        // 获取传递过来的参数
        initGetIntent();
        // initGetIntent has already finished the activity when carePeopleId is missing, so setup
        // and the request are skipped.
        if (isFinishing()) return;
        initViews();
        // The dialog opened before the first request is closed by either createData callback.
        showDlg();
        initelistview();
        createData();
    }

    private void initGetIntent() {
        carePeopleId = getIntent().getStringExtra("carePeopleId");
        if (!DataUtil.isnotnull(carePeopleId)) {
            showToast(context, "加载错误");
            finishMySelf(this);
        }
    }

    private void initTitle() {
        tv_topTitle = (TextView)findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("测评记录");
    }

    private void initViews() {
        mlistView = (PullToRefreshListView)findViewById(R.id.pl_lookafter_list);
    }

    private void initelistview() {
        adapter = new LookAfter_Property_Adapter(context, mdate, R.layout.testrecord);
        mlistView.setAdapter(adapter);
        mlistView.setOnRefreshListener(this);

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, Webview_H5Index_Activity.class);
                // The list has one pull-to-refresh header, so position 1 maps to mdate index 0.
                if (mdate.get(position - 1).getType() == 4) {
                	// type 为 4 时按 17 跳转，其余类型按 16 跳转并传 oper_type
                    intent.putExtra("fromActivity", Webview_H5Index_Activity.ZongHePingJia);
                }else {
                	intent.putExtra("fromActivity", Webview_H5Index_Activity.ChaKanJiaoLv);
                    intent.putExtra("oper_type", mdate.get(position - 1).getType() + "");
				}
                // Every record opens with the care person id and its creation time, which the web
                // screen receives together with the mode chosen above.
                intent.putExtra("carePeopleId", carePeopleId);
                intent.putExtra("createTime", mdate.get(position - 1).getCreateTime());
                startActivity(intent);

            }
        });
    }

    /**
     * Unlike a final copy, the page field is read again in the callbacks, so a pull between
     * request and response changes which page they clear or step back.
     */
    private void createData() {
        // 表单请求
        RequestParams params = new RequestParams();
        params.addBodyParameter("carePeopleId", carePeopleId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("rows", "10");
        MyLog.i("test", "http://203.0.113.10:8999/khj/healthAssets/searchHealthAssetsList.do?carePeopleId=" + carePeopleId + "&page=1&rows=5");
        HttpUtils httputils = new HttpUtils();
        httputils.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/healthAssets/searchHealthAssetsList.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mlistView.onRefreshComplete();
                        closeDlg();
                        // Stepping back keeps a failed later page as the next one to request; page
                        // 1 is never lowered.
                        if (page > 1) page--;
                        showToast(context, "连接服务器失败,请检查你的网络");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responeinfo) {
                        MyLog.i("json", responeinfo.result.toString());
                        mlistView.onRefreshComplete();
                        closeDlg();
                        try {
                            JSONObject resultJson = new JSONObject(responeinfo.result.toString());
                            int status = Integer.valueOf(resultJson.getString("status"));
                            if (status == 10001) {
                                // 第一页需要清空所有数据
                                if (1 == page) mdate.clear();
                                Gson gson = new Gson();
                                lookafter_testRecord_bean = gson.fromJson(resultJson.toString(),
                                        Lookafter_TestRecord_Bean.class);
                                // Every info entry of the parsed response is appended, whatever
                                // its count.
                                mdate.addAll(lookafter_testRecord_bean.getData().getInfo());
                                adapter.notifyDataSetChanged();
                            } else {
                                if (page > 1) page--;
                                showToast(context, resultJson.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(context, e.toString());
                        }
                    }
                });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to the first page, so the success callback clears mdate before adding the fresh
        // rows.
        page = 1;
        createData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the next page; for example, page 2 asks the server for rows 11 to 20 with the
        // fixed size of 10.
        page++;
        createData();
    }
}
