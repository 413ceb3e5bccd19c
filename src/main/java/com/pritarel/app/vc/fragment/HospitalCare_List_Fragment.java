/*
 * Shows a searchable, paged list of hospitals that the user can pull to refresh and tap to open in
 * a detail screen. Each load posts the search text, a page number and the location held by the
 * application object to the server. The JSON reply is turned into beans and put into dataList,
 * which the list adapter shares. The page field is shared by search, pull-down, pull-up and the
 * request callbacks. Callers move it forward or reset it before a request, and a failed request
 * moves it back. Page 1 replaces the list contents, and later pages are appended.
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
import com.pritarel.app.vc.activity.HospitalCare_Detail_Activity;
import com.pritarel.app.vc.adapter.HospitalCare_List_Adapter;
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

public class HospitalCare_List_Fragment extends BaseFragment implements
        View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

    private EditText et_content;
    private TextView tv_search;
    private PullToRefreshListView pl_search_list;

    /**
     * The adapter holds this same list, so the callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    private ArrayList<HospitalCare_List_Bean> dataList = new ArrayList<HospitalCare_List_Bean>();
    private HospitalCare_List_Adapter hospitalCare_List_Adapter;
    /**
     * This is the 1-based number of the page last asked for. It is reset to 1 by search and
     * pull-down, raised by pull-up, and lowered again when a request for a later page fails.
     */
    private int page = 1;
    /**
     * Only the search button shows this progress dialog. Both request callbacks close it,
     * whichever action started the load.
     */
    AlertDialog dlg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hospital_list, null);
        initViews(view);
        initDatas();
        return view;
    }

    private void initViews(View view) {
        et_content = (EditText) view.findViewById(R.id.et_content);

        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        pl_search_list = (PullToRefreshListView) view
                .findViewById(R.id.pl_search_list);
        hospitalCare_List_Adapter = new HospitalCare_List_Adapter(getActivity(), dataList);
        pl_search_list.setAdapter(hospitalCare_List_Adapter);
        pl_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HospitalCare_Detail_Activity.class);
                // The clicked position is offset by one from dataList, so tapping the row at
                // position 1 opens the bean at index 0.
                intent.putExtra("bean",dataList.get(position-1));
                getActivity().startActivity(intent);
            }
        });
        pl_search_list.setOnRefreshListener(this);
    }

    /**
     * Always loads the first page with whatever text is in the search box, which may be empty. It
     * runs once when the view is created and again on each search tap.
     */
    private void initDatas() {
        page = 1;
        getListDatas(et_content.getText().toString(),page,MyApplication.myApplication.getLocationBean().getLat(),
                MyApplication.myApplication.getLocationBean().getLng());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // The progress dialog is shown before the request, so the callback that closes it
                // always runs after it appears.
                dlg = showdlg(dlg,getActivity());
                initDatas();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        getListDatas(et_content.getText().toString(),page,MyApplication.myApplication.getLocationBean().getLat(),
                MyApplication.myApplication.getLocationBean().getLng());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is raised before the request goes out. If the request fails, the callback moves
        // it back so the same page is asked for again next time.
        page++;
        getListDatas(et_content.getText().toString(),page,MyApplication.myApplication.getLocationBean().getLat(),
                MyApplication.myApplication.getLocationBean().getLng());
    }

    /**
     * The page is passed as a final parameter, so each callback knows which page its own request
     * asked for, even if the field has changed since.
     */
    private void getListDatas(String companyName, final int page, String lat ,String lng){
        RequestParams par = new RequestParams();
        par.addBodyParameter("hospitalName",companyName);
        par.addBodyParameter("mode","list");
        // Offset carries the page number, not a row offset. For example, the third page sends
        // offset=3 with pageSize=10.
        par.addBodyParameter("offset",page+"");
        par.addBodyParameter("pageSize","10");
        par.addBodyParameter("type","1");
        par.addBodyParameter("lat",lat);
        par.addBodyParameter("lng",lng);
        par.addBodyParameter("city",MyApplication.myApplication.getLocationBean().getUserSelectedCity());
        MyLog.i("test", "http://203.0.113.10:8999/khj/sysCompany/findSysCompanyList.do" + "?companyName="+companyName+"&mode=list&offset="+page+"&pageSize=10&type=1&lat="+lat+"&lng="+lng);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Config.getServer() + "/khj/sysCompany/findSysCompanyList.do",
                par,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Both success and failure stop the pull-to-refresh indicator and close
                        // the dialog before anything else runs.
                        closedlg(dlg,getActivity());
                        pl_search_list.onRefreshComplete();
                        MyLog.i("json", arg0.result.toString());
                        try {
                            JSONObject resultJson = new JSONObject(arg0.result.toString());

                            // Only status 10001 counts as success. Any other status follows the
                            // error branch and shows the server's msg text.
                            if (Integer.valueOf(resultJson.getString("status")) == 10001){
                                // Clearing only for page 1 makes a first-page load replace the
                                // list, while later pages append to it.
                                if (1  == page){
                                    dataList.clear();
                                }
                                JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("sysclist");
                                if (jsonArray !=null && jsonArray.length() >0){
                                    Gson gson = new Gson();
                                    ArrayList<HospitalCare_List_Bean> tempList = gson.fromJson(jsonArray.toString(),new TypeToken<ArrayList<HospitalCare_List_Bean>>() {}.getType());
                                    dataList.addAll(tempList);
                                }else if(jsonArray !=null && jsonArray.length() == 0){
                                    showToast(getActivity(), "没有找到相关医院");
                                }
                                // The adapter is notified even when nothing was added, so a list
                                // cleared for page 1 is redrawn empty.
                                hospitalCare_List_Adapter.notifyDataSetChanged();
                            } else {
                                // The page is rolled back to one below the failed request. For
                                // example, if page 3 fails the field becomes 2, and the next
                                // pull-up asks for 3 again. A failed page 1 leaves the field at 1.
                                if (page > 1) HospitalCare_List_Fragment.this.page = page - 1;
                                showToast(getActivity(), resultJson.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or lacks the expected keys, ends
                            // here. It shows the exception text and leaves the page number
                            // unchanged.
                            showToast(getActivity(), e.toString());
                        }
                    }


                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closedlg(dlg,getActivity());
                        pl_search_list.onRefreshComplete();
                        // A network failure uses the same rollback as a bad status, then shows a
                        // connection-failed toast.
                        if (page > 1) HospitalCare_List_Fragment.this.page = page - 1;
                        showToast(getActivity(), "连接服务器失败,请检查你的网络");
                    }
                }
        );
    }

}
