/*
 * Shows the current user's care-time records in a pull-to-refresh list and opens a record screen
 * for the tapped row. On every resume it POSTs the user's invite code, or the user id when the
 * code is absent, while a progress dialog is shown. On status 10001 it replaces the contents of
 * dataList with the recoverTimeList array parsed by Gson and notifies the adapter. The adapter and
 * the click handler read the same dataList instance, so the list is cleared and refilled in place.
 */
package com.pritarel.app.vc.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Index_LookAfter_Bean;
import com.pritarel.app.vc.activity.LookAfter_Record_Activity;
import com.pritarel.app.vc.adapter.Index_LookAfter_Adapter;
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

public class Index_lookafter_Fragment extends BaseFragment {
    private Index_LookAfter_Adapter index_LookAfter_Adapter;
    /**
     * The adapter holds this same object, so it must be changed in place and never reassigned, or
     * the adapter would keep showing the old list.
     */
    private ArrayList<Index_LookAfter_Bean> dataList = new ArrayList<>();
    private PullToRefreshListView pl_lookaftertime_list;
    /**
     * Progress dialog; showdlg returns the instance to keep, and both callbacks close this same
     * reference.
     */
    AlertDialog dlg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lookafterView = inflater.inflate(R.layout.fragment_index_lookafter, null);
        initViews(lookafterView);
        return lookafterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again after returning from a record
        // screen.
        getDatas(MyApplication.myApplication.getUserBean().getInviteCode());
    }
    private void initViews(View lookafterView) {
        pl_lookaftertime_list = (PullToRefreshListView)lookafterView.findViewById(R.id.pl_lookaftertime_list);
        index_LookAfter_Adapter = new Index_LookAfter_Adapter(getActivity(), dataList);
        pl_lookaftertime_list.setAdapter(index_LookAfter_Adapter);

        pl_lookaftertime_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position ,long arg3) {
                // 列表带有下拉刷新头部，位置需减一
                Intent intent = new Intent(getActivity(), LookAfter_Record_Activity.class);
                // The header row takes position 0, so tapping the first record gives position 1,
                // which maps to dataList index 0.
                intent.putExtra("bean", dataList.get(position -1));
                getActivity().startActivity(intent);
            }
        });


    }

    /**
     * 获取服务器数据
     */
    private void getDatas(String inviteCode) {
        //打印拼接了的url地址
        MyLog.i("test","http://203.0.113.10:8999/khj/carepeople/recoverTime.do?inviteCode="+inviteCode);
        RequestParams params = new RequestParams();
        // When DataUtil.isnotnull reports the invite code as absent, the user's id is sent under
        // the same inviteCode parameter.
        params.addBodyParameter("inviteCode", !DataUtil.isnotnull(inviteCode )? MyApplication.myApplication.getUserBean().getId():inviteCode);
        dlg = this.showdlg(dlg, getActivity());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,Config.getServer() + "/khj/carepeople/recoverTime.do",params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is closed first in both callbacks, so it is dismissed whatever the
                // parse result.
                closedlg(dlg, getActivity());
                MyLog.i("json", responseInfo.result.toString());
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    // The status is read as a string and converted; only 10001 counts as success,
                    // and any other value shows the server's msg text.
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("recoverTimeList");
                        // Cleared before the null/empty check, so an empty recoverTimeList from
                        // the server empties the screen.
                        dataList.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            ArrayList<Index_LookAfter_Bean> tempList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Index_LookAfter_Bean>>() {
                            }.getType());
                            dataList.addAll(tempList);
                        }
                        // 通知数据发生改变
                        index_LookAfter_Adapter.notifyDataSetChanged();
                    } else {
                        showToast(getActivity(), resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed body, or a missing data, recoverTimeList or msg key, ends up
                    // here and is shown as the exception text.
                    showToast(getActivity(), e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closedlg(dlg, getActivity());
                // Transport failures only close the dialog and toast, so the list keeps its
                // previous contents.
                showToast(getActivity(), "连接服务器失败,请检查你的网络");
            }
        });
    }
}
