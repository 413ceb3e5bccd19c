/*
 * Lists elderly-care service sites from findSysCompanyList with type 2, filtered by the name in
 * the search box, the current location and the user-selected city, ten per request. Search taps
 * and pull-down reset page to 1, and pull-up increments it. getListDatas sends the page as offset,
 * and its callback replaces dataList on page 1 or appends to it otherwise, then notifies the
 * adapter that shares that list. Location and city are read from the application's location bean
 * each time a request is built. Tapping a row opens Oldmanservice_Detail_Activity with the chosen
 * bean.
 */
package com.pritarel.app.vc.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.pritarel.app.model.bean.HospitalCare_List_Bean;
import com.pritarel.app.vc.activity.Oldmanservice_Detail_Activity;
import com.pritarel.app.vc.adapter.Index_Oldmanservice_Adapter;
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
 * 养老服务站点列表（按名称搜索、当前位置、所选城市）。下拉刷新第 1 页，上拉追加下一页。
 */
public class Oldmanservice_List_Fragment extends BaseFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private EditText et_content;
    private TextView tv_search;
    private PullToRefreshListView pl_search_list;

    /**
     * The adapter holds this same list object, so clearing or appending here followed by
     * notifyDataSetChanged updates the rows; the field is never reassigned.
     */
    private ArrayList<HospitalCare_List_Bean> dataList = new ArrayList<HospitalCare_List_Bean>();
    private Index_Oldmanservice_Adapter oldmanservice_Adapter;
    /** 页码从 1 开始，作为 offset 发送 */
    private int page = 1;
    /**
     * Progress dialog created by showdlg on the first search tap and reused afterwards. Pull
     * refreshes do not show it, but every response closes it if it is showing.
     */
    AlertDialog dlg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hospital_list, null);
        initViews(view);
        // The first load runs with the empty search box and without the progress dialog.
        initDatas();
        return view;
    }

    private void initViews(View view) {
        et_content = (EditText) view.findViewById(R.id.et_content);
        et_content.setHint("请输入养老机构名称");

        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        pl_search_list = (PullToRefreshListView) view.findViewById(R.id.pl_search_list);
        oldmanservice_Adapter = new Index_Oldmanservice_Adapter(getActivity(), dataList);
        pl_search_list.setAdapter(oldmanservice_Adapter);
        pl_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 下拉刷新头占位置 0，所以减一
                if (position - 1 < 0 || position - 1 >= dataList.size()) {
                    // Taps on the refresh header or beyond the data are ignored; otherwise list
                    // position 1 maps to dataList index 0.
                    return;
                }
                Intent intent = new Intent(getActivity(), Oldmanservice_Detail_Activity.class);
                intent.putExtra("bean", dataList.get(position - 1));
                getActivity().startActivity(intent);
            }
        });
        pl_search_list.setOnRefreshListener(this);
    }

    private void initDatas() {
        page = 1;
        getListDatas(et_content.getText().toString(), page, MyApplication.myApplication.getLocationBean().getLat(),
                MyApplication.myApplication.getLocationBean().getLng());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Only a search tap shows the dialog; the result is stored because showdlg may
                // create a new dialog.
                dlg = showdlg(dlg, getActivity());
                initDatas();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes the response clear the list, so a pull-down replaces the rows
        // instead of adding to them.
        page = 1;
        getListDatas(et_content.getText().toString(), page, MyApplication.myApplication.getLocationBean().getLat(),
                MyApplication.myApplication.getLocationBean().getLng());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: after the first load, one pull-up requests page 2, sent as offset=2.
        page++;
        getListDatas(et_content.getText().toString(), page, MyApplication.myApplication.getLocationBean().getLat(),
                MyApplication.myApplication.getLocationBean().getLng());
    }

    /**
     * 请求养老服务站点列表（type=2）。page 为本次请求的页码，第 1 页替换列表，其余追加。
     */
    private void getListDatas(String companyName, final int page, String lat, String lng) {
        RequestParams par = new RequestParams();
        par.addBodyParameter("companyName", companyName);
        par.addBodyParameter("mode", "list");
        // offset carries the page number, not a row count: page 3 is sent as offset=3 with
        // pageSize=10.
        par.addBodyParameter("offset", page + "");
        par.addBodyParameter("pageSize", "10");
        par.addBodyParameter("type", "2");
        par.addBodyParameter("lat", lat);
        par.addBodyParameter("lng", lng);
        // The city is sent in the body but is not part of the URL written to the log below.
        par.addBodyParameter("city", MyApplication.myApplication.getLocationBean().getUserSelectedCity());
        // The log rebuilds the request as a query string for reading only; the actual request
        // sends these values as a POST body.
        MyLog.i("test", Config.getServer() + "/khj/sysCompany/findSysCompanyList.do" + "?companyName=" + companyName
                + "&mode=list&offset=" + page + "&pageSize=10&type=2&lat=" + lat + "&lng=" + lng);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Config.getServer() + "/khj/sysCompany/findSysCompanyList.do",
                par,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The dialog and the refresh indicator are ended before parsing, so they
                        // stop even when the response cannot be parsed.
                        closedlg(dlg, getActivity());
                        pl_search_list.onRefreshComplete();
                        MyLog.i("json", arg0.result.toString());
                        try {
                            JSONObject resultJson = new JSONObject(arg0.result.toString());
                            if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                                // Page 1 clears old rows, so a new search replaces the results;
                                // any later page appends to the rows already shown.
                                if (1 == page) {
                                    dataList.clear();
                                }
                                // A missing "data" or "sysclist" makes these calls throw
                                // JSONException, which the catch below turns into a toast.
                                JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("sysclist");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    Gson gson = new Gson();
                                    ArrayList<HospitalCare_List_Bean> tempList = gson.fromJson(jsonArray.toString(),
                                            new TypeToken<ArrayList<HospitalCare_List_Bean>>() {}.getType());
                                    dataList.addAll(tempList);
                                } else if (jsonArray != null && jsonArray.length() == 0) {
                                    showToast(getActivity(), "没有找到相关养老机构");
                                }
                                oldmanservice_Adapter.notifyDataSetChanged();
                            } else {
                                showToast(getActivity(), resultJson.getString("msg"));
                            }
                        } catch (JSONException e) {
                            showToast(getActivity(), e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure dataList and page are left as they are.
                        closedlg(dlg, getActivity());
                        pl_search_list.onRefreshComplete();
                        showToast(getActivity(), "连接服务器失败,请检查你的网络");
                    }
                }
        );
    }

}
