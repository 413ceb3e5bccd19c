/*
 * Shows a paged list of product packages of one fixed type for the user's selected city, with
 * pull-down reloading page 1 and pull-up loading the next page. The page field tracks the last
 * page requested and is stepped back by one when a later page fails, so the next pull-up asks for
 * that page again. Tapping a row opens a web view screen with that row's id and a fixed source
 * flag.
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
import com.google.gson.reflect.TypeToken;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Index_HomeCare_Bean;
import com.pritarel.app.vc.adapter.Index_HomeCare_Adapter;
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

public class Index_HomeCare_Activity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView tv_topTitle;
    private PullToRefreshListView pl_homecare_list;
    private Index_HomeCare_Adapter index_homecare_Adapter;
    private ArrayList<Index_HomeCare_Bean> dataList = new ArrayList<Index_HomeCare_Bean>();
    /**
     * Last page requested, 1-based; pull-up moves it up first and the callbacks move it back on
     * failure.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_homecare);
        initTitle();
        initViews();
        initDatas();

    }

    /**
     * 标题栏初始化
     */
    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("家庭护理");
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        pl_homecare_list = (PullToRefreshListView) findViewById(R.id.pl_homecare_list);
        // The adapter shares dataList, so list changes show after notifyDataSetChanged.
        index_homecare_Adapter = new Index_HomeCare_Adapter(this, dataList);
        pl_homecare_list.setAdapter(index_homecare_Adapter);
        pl_homecare_list.setOnRefreshListener(this);
        pl_homecare_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, Webview_H5Index_Activity.class);
                // position - 1 turns the list position into a dataList index, so position 3 opens
                // dataList[2] and position 0 maps to no item.
                MyLog.i("test", dataList.get(position - 1).getId());
                intent.putExtra("id", dataList.get(position - 1).getId() + "");
                intent.putExtra("fromActivity", Webview_H5Index_Activity.FromTaoCanXiangQing);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 数据初始化
     */
    private void initDatas() {
        page = 1;
        getProductPackageList(page);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts from page 1, which clears the list once the reply succeeds.
        page = 1;
        getProductPackageList(page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The field is raised before the request, so a failed load must undo it.
        page++;
        getProductPackageList(page);
    }

    /**
     * The parameter shadows the field; the callbacks use this captured value and write the field
     * explicitly.
     */
    private void getProductPackageList(final int page) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "家庭护理");
        // offset is the page number itself, with pageSize fixed at 10.
        params.addBodyParameter("offset", page + "");
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("city", MyApplication.myApplication.getLocationBean().getUserSelectedCity());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/productPackage/productPackageList.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pl_homecare_list.onRefreshComplete();
                closeDlg();
                MyLog.i("json", responseInfo.result.toString());
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        // Clearing waits for a 10001 reply, so a failed page-1 reload keeps the
                        // old rows.
                        if (1 == page) {
                            dataList.clear();
                        }
                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("productPackageList");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            Gson gson = new Gson();
                            ArrayList<Index_HomeCare_Bean> tempList=gson.fromJson(jsonArray.toString(),new TypeToken<ArrayList<Index_HomeCare_Bean>>(){}.getType());
                            dataList.addAll(tempList);
                        }
                        index_homecare_Adapter.notifyDataSetChanged();
                    } else {
                        // Example: field at 3, pull-up raises it to 4, the reply is rejected,
                        // field returns to 3, and the next pull-up requests 4 again; a failed page
                        // 1 leaves the field at 1.
                        if (page > 1) Index_HomeCare_Activity.this.page = page - 1;
                        showToast(context, resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(context, e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pl_homecare_list.onRefreshComplete();
                closeDlg();
                // Same step-back as a rejected reply, applied when the connection itself fails.
                if (page > 1) Index_HomeCare_Activity.this.page = page - 1;
                showToast(context, "连接服务器失败,请检查你的网络");
            }
        });
    }
}
