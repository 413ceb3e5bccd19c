/*
 * Region picker that loads cities with their districts from the server into an expandable list and
 * returns the tapped district to the caller. onCreate sets the title from an optional "bean" extra
 * holding a city and district. It then attaches the adapter to the shared dataList before
 * getCitylist fills that list and notifies the adapter. A child tap returns the district entry and
 * its city name with RESULT_OK and finishes. The toast and dialog helpers are local because this
 * class extends ExpandableListActivity.
 */
package com.pritarel.app.vc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.dialog.ShowDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.HospitalCare_List_Bean;
import com.pritarel.app.model.bean.Oldmanservice_ChoiceCity_Bean;
import com.pritarel.app.vc.adapter.Oldmanservice_ChoiceCity_Adapter;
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
 * 地区选择
 */
public class Oldmanservice_ChoiceCity_Activity extends ExpandableListActivity implements View.OnClickListener{
	private Activity context;
	private TextView tv_topTitle;
	private Oldmanservice_ChoiceCity_Adapter adapter;
    /**
     * Shared by the adapter and the network callback; filled only by appending in getCitylist,
     * which onCreate calls once, so the list is not duplicated.
     */
    ArrayList<Oldmanservice_ChoiceCity_Bean> dataList=new ArrayList<Oldmanservice_ChoiceCity_Bean>();//地区列表
    /**
     * Nothing in this class assigns dlg, so while it stays null every closedlg(dlg, context) call
     * here does nothing.
     */
    AlertDialog dlg;
    private HospitalCare_List_Bean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oldmanservice_choicecity);
		context=this;
		initTitle();
		initGetIntent();
		initView();
		initDatas();
	}

	private void initTitle() {
		tv_topTitle=(TextView) this.findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("");
	}
	
	private void initGetIntent() {
		bean=(HospitalCare_List_Bean) getIntent().getSerializableExtra("bean");
		if(DataUtil.isnotnull(bean)){
			// A null city or district shows as empty text, so only the separating spaces remain
			// when both are missing.
			tv_topTitle.setText((bean.getCity()==null?"":bean.getCity())+"  "+(bean.getDistrict()==null?"":bean.getDistrict()));
		}
	}

	private void initView() {
		adapter=new Oldmanservice_ChoiceCity_Adapter(this, dataList);
		getExpandableListView().setAdapter(adapter);
		getExpandableListView().setCacheColorHint(Color.TRANSPARENT);
		getExpandableListView().setGroupIndicator(null); 
		//设置item点击的监听器
		getExpandableListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				Intent intent=new Intent();
				// Example: tapping the second district under the first city returns
				// dataList.get(0).getDictList().get(1) as "dictbean" plus that first city's name
				// as "cityname".
				intent.putExtra("dictbean", dataList.get(groupPosition).getDictList().get(childPosition));
				intent.putExtra("cityname", dataList.get(groupPosition).getCity());
				setResult(RESULT_OK, intent);
				finish();
				return true;
			}
		});
	}
   
	private void initDatas() {
		//获取地区列表
		getCitylist();
	}

	
	@Override
	public void onClick(View v) {
	}
	/**
	 * Has the public (View) signature that an android:onClick layout attribute needs, and it
	 * simply closes the picker.
	 */
	public void onTitleLeft(View view){
		finish();
	}
	private void getCitylist() {
		RequestParams params = new RequestParams();
		// The request sends the parameter type "2".
		params.addBodyParameter("type","2");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/region/getCityDistList.do", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closedlg(dlg,context);
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							int status = Integer.valueOf(resultJson.getString("status"));
							if (status == 10001) {
								JSONObject data = resultJson.getJSONObject("data");
								JSONArray jsonArray=data.getJSONArray("cityDistList");
								// A null or empty array leaves dataList as it was, but the adapter
								// is still notified below.
								if(jsonArray!=null&&jsonArray.length()>0){
									Gson gson = new Gson();
									ArrayList<Oldmanservice_ChoiceCity_Bean> tempList = gson.fromJson(jsonArray.toString().trim(),new TypeToken<ArrayList<Oldmanservice_ChoiceCity_Bean>>(){}.getType());
									dataList.addAll(tempList);
								}
								//打印看数据
								for(Oldmanservice_ChoiceCity_Bean cityBean:dataList){
									MyLog.i("test",cityBean.getCity()+":"+cityBean.getDictList());
									for(Oldmanservice_ChoiceCity_Bean.DictList dic:cityBean.getDictList()){
										MyLog.i("test","地区名:"+dic.getDistrict());
									}
								}
								adapter.notifyDataSetChanged();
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
						closedlg(dlg,context);
						showToast(context, "连接服务器失败,请检查你的网络");
					}
		});
			
	}
	 /**
	  * Shows the message in the custom layout_toast view; a null context or a null or empty
	  * message shows nothing.
	  */
	 public void showToast(Context context, String message) {
			if (context != null && message != null && message.length() > 0) {
				Toast toast = new Toast(context);
				View view = LayoutInflater.from(context).inflate(
						R.layout.layout_toast, null);
				TextView tv = (TextView) view.findViewById(R.id.tv);
				tv.setText(message);
				toast.setView(view);
				toast.show();
			}
		}
		/**
		 * Creates the dialog through ShowDialogUtil when dlg is null, or re-shows an existing
		 * hidden one. Because Java passes the reference by value, the caller must store the
		 * returned dialog to keep it.
		 */
		public AlertDialog showdlg(AlertDialog dlg, Activity activity) {
			if (dlg == null) {// dlg==null
				if (activity != null) {
					dlg = ShowDialogUtil.getShowDialog(activity,
							R.layout.dialog_progressbar, 0, 0, false);
				}
			} else if (activity != null && !dlg.isShowing()) {
				dlg.show();
			}
			return dlg;
		}
		public void closedlg(AlertDialog dlg, Activity activity) {
			if (activity != null && dlg != null && dlg.isShowing()) {
				dlg.dismiss();
			}
		}
}
