/*
 * Loads a paged list of employee records filtered by role, free-text skill, grade and sort order,
 * and shows it in a pull-to-refresh list whose rows offer a follow action. onCreate binds the
 * filter views, list and adapter to one shared dataList. getGradeList fills the grade option lists
 * and only then requests page 1 through getDatas(int), which reads the Cur* fields as the active
 * filters. The follow action runs through a confirm dialog and a separate POST keyed by the row's
 * id and the logged-in user's id. Requests carry the user's location and selected city from the
 * application object.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.Index_GetDataBase_Bean;
import com.pritarel.app.model.bean.Index_Grade_Bean;
import com.pritarel.app.vc.adapter.Index_ChildcareFirstMonth_Adapter;
import com.pritarel.app.vc.dialog.BeSureDialog;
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

public class Index_GetDataBase_Activity extends BaseActivity {
    /**
     * Role selectors 1 to 3 choose the identity or type string sent by getDatas and getGradeList;
     * any other value, including the initial -1 of CurActivity, adds neither parameter.
     */
    public static final int ChildCareFirstMonth = 1;
    public static final int ChildCare = 2;
    public static final int OldCare = 3;
    /**
     * Frame ids passed to changTextColor to choose which filter label is highlighted.
     */
    public static final int Frame_Prize = 4;
    public static final int Frame_Distance = 5;
    public static final int Frame_Level = 6;
    public int CurActivity = -1;
    public String CurContent = "";
    /**
     * Sentinel for no grade filter: getDatas leaves the grade parameter out while this equals
     * "全部".
     */
    public String CurGrade = "全部";
    /**
     * Sent as orderBy; starts as ascending price and is meant to hold one of the four sort
     * constants below.
     */
    public String CurSort = "price_a";
    protected static final String Prize_SortByIncrease = "price_a";
    protected static final String Prize_SortByReduce = "price_d";
    protected static final String Distance_SortByIncrease = "distance_a";
    protected static final String Distance_SortByReduce = "distance_d";

    protected TextView tv_topTitle;

    protected FrameLayout fl_prize;
    protected TextView tv_prize;
    protected FrameLayout fl_distance;
    protected TextView tv_distance;
    protected FrameLayout fl_level;
    protected TextView tv_level;
    private EditText et_content;

    protected PullToRefreshListView pl_childcarefirstmonth_list;
    protected Index_ChildcareFirstMonth_Adapter index_ChildcareFirstMonth_Adapter;
    /**
     * Shared by reference with the adapter: getDatas clears it for page 1, appends later pages and
     * then notifies the adapter.
     */
    protected ArrayList<Index_GetDataBase_Bean> dataList = new ArrayList<Index_GetDataBase_Bean>();
    /**
     * Filled by getGradeList with one bean per returned key/value pair; hasClazzNameList gets each
     * bean's name in the same order, so an index means the same grade in both lists.
     */
    protected ArrayList<Index_Grade_Bean> hasClazzList = new ArrayList<Index_Grade_Bean>();
    protected ArrayList<String> hasClazzNameList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_childcarefirstmonth);
        // Both init steps look views up in the layout, so they must run after setContentView.
        baseInitDatas();
        baseInitTitle();
    }

    /**
     * 标题栏初始化
     */
    protected void baseInitTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
    }

    /**
     * 数据初始化(基类Index_GetDataBase_Activity)
     */
    protected void baseInitDatas() {
        tv_prize = (TextView) findViewById(R.id.tv_prize);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_level = (TextView) findViewById(R.id.tv_level);
        fl_prize = (FrameLayout) findViewById(R.id.fl_prize);
        fl_distance = (FrameLayout) findViewById(R.id.fl_distance);
        fl_level = (FrameLayout) findViewById(R.id.fl_level);
        et_content = (EditText) findViewById(R.id.et_content);
        pl_childcarefirstmonth_list = (PullToRefreshListView) findViewById(R.id.pl_childcarefirstmonth_list);
        // The adapter receives dataList itself, so rows added or cleared later appear once
        // notifyDataSetChanged is called.
        index_ChildcareFirstMonth_Adapter = new Index_ChildcareFirstMonth_Adapter(this, dataList, new Index_ChildcareFirstMonth_Adapter.OnReceiver() {
            @Override
            public void onPayAttention(final int position) {
                // The follow request is sent only from the sure branch of this confirmation
                // dialog.
                BeSureDialog mBeSureDialog = new BeSureDialog(Index_GetDataBase_Activity.this, "是否确认关注?");
                mBeSureDialog.setOnSelected(new BeSureDialog.OnSelected() {
                    @Override
                    public void onSureSelected() {
                        RequestParams params = new RequestParams();
                        // code carries the id of the tapped row, using position directly as a
                        // dataList index, and id carries the logged-in user's id.
                        params.addBodyParameter("code", dataList.get(position).getId());
                        params.addBodyParameter("id", MyApplication.myApplication.getUserBean().getId());
                        HttpUtils http = new HttpUtils();
                        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/user4customer/payAttention.do", params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                showToast(context, "连接服务器失败,请检查你的网络");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                                    // Status 10001 shows the fixed confirmation; any other status
                                    // shows the server's msg text.
                                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                                        showToast(context, "关注成功");
                                    } else {
                                        showToast(activity, resultJson.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is only printed, with no toast.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNotSureSelected() {

                    }
                });
                mBeSureDialog.show();

            }
        });
        pl_childcarefirstmonth_list.setAdapter(index_ChildcareFirstMonth_Adapter);
    }

    /**
     * 改变筛选条件下的文本颜色
     *
     * @param clickframe
     */
    protected void changTextColor(int clickframe) {
        switch (clickframe) {
            case Index_GetDataBase_Activity.Frame_Prize:
                // The tapped frame's label turns maincolor and the other two black; a frame id not
                // matched here changes nothing.
                tv_prize.setTextColor(getResources().getColor(R.color.maincolor));
                tv_distance.setTextColor(getResources().getColor(R.color.black));
                tv_level.setTextColor(getResources().getColor(R.color.black));
                // 当前条件是按照价格从低到高
                if (CurSort.equals(Prize_SortByIncrease)) {
                    // The label reads CurSort as it is at call time; any value other than price_a,
                    // including the distance keys, gives the second text.
                    tv_prize.setText("价格最高");
                } else {
                    tv_prize.setText("价格最低");
                }
                break;
            case Frame_Distance:
                tv_prize.setTextColor(getResources().getColor(R.color.black));
                tv_distance.setTextColor(getResources().getColor(R.color.maincolor));
                tv_level.setTextColor(getResources().getColor(R.color.black));
                break;
            case Frame_Level:
                tv_prize.setTextColor(getResources().getColor(R.color.black));
                tv_distance.setTextColor(getResources().getColor(R.color.black));
                tv_level.setTextColor(getResources().getColor(R.color.maincolor));
                break;
        }
    }

    /**
     * 获取月嫂列表
     *
     * @param page
     */
    protected void getDatas(int page) {
        // Sends the current Cur* filter fields; getGradeList calls this with page 1 once grades
        // have loaded.
        getDatas(page, this.CurActivity, this.CurContent, this.CurGrade, this.CurSort);
    }

    /**
     * 获取月嫂列表
     *
     * @param page 第几页
     */
    protected void getDatas(final int page, int curactivity, String content, String grade, String sort) {
        RequestParams params = new RequestParams();
        MyLog.i("test", "curactivity=" + curactivity);
        // An unmatched curactivity leaves identity out of the request entirely.
        switch (curactivity) {
            case Index_GetDataBase_Activity.ChildCareFirstMonth:
                params.addBodyParameter("identity", "月嫂");
                break;
            case Index_GetDataBase_Activity.ChildCare:
                params.addBodyParameter("identity", "育婴师");
                break;
            case Index_GetDataBase_Activity.OldCare:
                params.addBodyParameter("identity", "康护师");
                break;
        }
        // goodAt is always sent, even when content is empty.
        params.addBodyParameter("goodAt", content);
        // 当grade不为"全部"的时候才进行传递
        if (!"全部".equals(grade)) {
            params.addBodyParameter("grade", grade);
        }
        // offset carries the 1-based page number itself, not a row count: page 3 sends offset=3
        // with pageSize=10.
        params.addBodyParameter("orderBy", sort);
        params.addBodyParameter("offset", page + "");
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("lat", MyApplication.myApplication.getLocationBean().getLat());
        params.addBodyParameter("lng", MyApplication.myApplication.getLocationBean().getLng());
        params.addBodyParameter("city", MyApplication.myApplication.getLocationBean().getUserSelectedCity());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/user/findEmployeeList.do", params, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both callbacks end the refresh animation and close the dialog before parsing, so
                // neither stays up when the reply is bad.
                pl_childcarefirstmonth_list.onRefreshComplete();
                closeDlg();
                MyLog.i("json", "哈哈：" + responseInfo.result.toString());
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        // The list is cleared only after a 10001 reply for page 1, so a failed
                        // refresh keeps the rows already shown.
                        if (1 == page) {
                            dataList.clear();
                        }
                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("employee_list");
                        // The adapter is notified even when employee_list is empty, so an empty
                        // page-1 result shows an empty list.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            ArrayList<Index_GetDataBase_Bean> tempList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Index_GetDataBase_Bean>>(){}.getType());
                            dataList.addAll(tempList);
                        }
                        index_ChildcareFirstMonth_Adapter.notifyDataSetChanged();
                    } else {
                        showToast(context, resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors are printed and also shown to the user as the exception text.
                    showToast(context,e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pl_childcarefirstmonth_list.onRefreshComplete();
                closeDlg();
               showToast(context,"连接服务器失败,请检查你的网络");
            }
        });
    }

    /**
     * 获取等级列表
     */
    protected void getGradeList(int curactivity) {

        RequestParams params = new RequestParams();
        // Same role mapping as identity in getDatas, sent here as type.
        switch (curactivity) {
            case Index_GetDataBase_Activity.ChildCareFirstMonth:
                params.addBodyParameter("type", "月嫂");
                break;
            case Index_GetDataBase_Activity.ChildCare:
                params.addBodyParameter("type", "育婴师");
                break;
            case Index_GetDataBase_Activity.OldCare:
                params.addBodyParameter("type", "康护师");
                break;
        }
        HttpUtils http = new HttpUtils();
        // This dialog is closed by whichever callback runs.
        showDlg();
        http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/grade/getGradeList.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDlg();
                MyLog.i("json", responseInfo.result.toString());
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("info");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Each info object's key becomes the bean name and its value the bean
                            // value.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                Index_Grade_Bean bean = new Index_Grade_Bean();
                                bean.setName(obj.getString("key"));
                                bean.setValue(obj.getString("value"));
                                hasClazzList.add(bean);
                                hasClazzNameList.add(bean.getName());
                            }
                        }
                        MyLog.i("json", "哈哈：getDatas(1,CurActivity,CurContent,CurGrade,CurSort)");
                        // The dialog is shown again before the employee request so it stays up
                        // through it; that request's callbacks close it, and it is made only after
                        // a 10001 grade reply.
                        showDlg();
                        getDatas(1);
                    } else {
                        showToast(context, resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(context,e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure no employee request is made, so the list stays as it was.
                closeDlg();
                showToast(context,"连接服务器失败,请检查你的网络");
            }
        });

    }

}
