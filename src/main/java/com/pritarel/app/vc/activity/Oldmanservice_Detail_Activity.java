/*
 * Shows one provider's details and its services, and lets the user switch provider by city and
 * district. A HospitalCare_List_Bean from the intent supplies the first id; getDatas posts it,
 * then fills dataList (the adapter's backing list) and the list's header view. The top-right
 * button opens Oldmanservice_ChoiceCity_Activity for a result. The chosen city and district are
 * posted to the company-list endpoint, which refills hasClazzList and hasClazzNameList, loads the
 * first company and offers the rest in a dropdown under tv_addr. Tapping a service opens
 * Webview_H5Index_Activity with that service's id.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.FilterPopupView;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.model.bean.HospitalCare_List_Bean;
import com.pritarel.app.model.bean.Oldmanservice_ChoiceCity_Bean;
import com.pritarel.app.model.bean.Oldmanservice_DetailServer_Bean;
import com.pritarel.app.model.bean.Oldmanservice_Detail_Bean;
import com.pritarel.app.vc.adapter.Index_OldmanserviceDetail_Adapter;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 养老 服务详情
 * 
 */
@ContentView(R.layout.activity_oldmanservice_detail)
public class Oldmanservice_Detail_Activity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_topTitle) // 标题
	TextView tv_topTitle;
	@ViewInject(R.id.pl_oldmanservice_list)
	PullToRefreshListView pl_oldmanservice_list;
	@ViewInject(R.id.ll_intro)
	LinearLayout ll_intro;
	private Index_OldmanserviceDetail_Adapter index_OldmanserviceDetail_Adapter;
	/**
	 * Backs the adapter; it is cleared and refilled in place so the adapter built in initView
	 * keeps the same list.
	 */
	ArrayList<Oldmanservice_Detail_Bean.ServiceList> dataList = new ArrayList<Oldmanservice_Detail_Bean.ServiceList>();
	@ViewInject(R.id.tv_addr)
	TextView tv_addr;
	@ViewInject(R.id.btn_topRight)
	TextView btn_topRight;
	private PopupWindow popupWindow;
    private TextView tv_number;
    private TextView tv_address;
    private TextView tv_introduce;
    private ImageView iv_banner;
    private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView builds the adapter and header views that the network
		// callbacks update, and initGetIntent must set bean before initDatas reads it.
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
		initGetIntent();
		initDatas();
	}


	private void initTitle() {
		tv_topTitle.setText("养老服务");
	}

	private void initView() {
		index_OldmanserviceDetail_Adapter = new Index_OldmanserviceDetail_Adapter(this, dataList);
		pl_oldmanservice_list.setAdapter(index_OldmanserviceDetail_Adapter);

		tv_addr.setOnClickListener(this);
		btn_topRight.setVisibility(View.VISIBLE);
		btn_topRight.setOnClickListener(this);
		btn_topRight.setText("地区");
		// The header is inflated with no parent and added as a non-selectable header, so it
		// scrolls with the services but ignores taps.
		View headView = LayoutInflater.from(this).inflate(R.layout.view_oldmanservicedetail_head,null);
        tv_number = (TextView) headView.findViewById(R.id.tv_number);
        tv_address = (TextView) headView.findViewById(R.id.tv_address);
        tv_introduce = (TextView) headView.findViewById(R.id.tv_introduce);
        iv_banner = (ImageView) headView.findViewById(R.id.iv_banner);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        pl_oldmanservice_list.getRefreshableView().addHeaderView(headView,null,false);
		pl_oldmanservice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has the pull-to-refresh header and the head view before the items
				Intent intent = new Intent(activity, Webview_H5Index_Activity.class);
				// Position 2 maps to dataList index 0, so the first service row opens the first
				// service's id.
				intent.putExtra("id",dataList.get(position-2).getId()+"");
				intent.putExtra("fromActivity", Webview_H5Index_Activity.FromTaoCanXiangQing);
				activity.startActivity(intent);
			}
		});
	}


	private  HospitalCare_List_Bean bean;
	/**
	 * A missing bean shows an error toast and finishes the activity; initDatas still runs next but
	 * skips the request because its null check fails.
	 */
	private  void initGetIntent(){
		bean = (HospitalCare_List_Bean) getIntent().getSerializableExtra("bean");
		if(DataUtil.isnotnull(bean)){
			tv_addr.setText(bean.getCompany_name() == null ? "" : bean.getCompany_name());
		}else{
			showToast(this, "加载错误");
			finishMySelf(this);
		}
	}

	private void initDatas() {
		if(DataUtil.isnotnull(bean)){
			getDatas(bean.getId());
		}
	}

    /**
     * The logo URL is the server base plus the company's logo path; null text fields are shown as
     * empty strings.
     */
    protected void updateView(Oldmanservice_Detail_Bean.CompanyInfo companyInfo) {
        new ImagLoader(this, R.drawable.defaultimage).showPic(Config.getServer() + companyInfo.getLogoPath(),iv_banner);
        tv_introduce.setText(companyInfo.getIntroduction() == null ? "" : companyInfo.getIntroduction());
        tv_number.setText(companyInfo.getPhone() == null ? "" : companyInfo.getPhone());
        tv_address.setText(companyInfo.getAddress() == null ? "" : companyInfo.getAddress());
        tv_name.setText(companyInfo.getCompanyName() == null ? "" : companyInfo.getCompanyName());
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addr:
			/**筛选地区*/
			if(hasClazzNameList.size() == 0){
				showToast(this,"请先选择地区");
			}else{
				popupWindow = FilterPopupView.getFilterPopupView(this, hasClazzNameList, "1", R.layout.item_list_single_string,
						R.id.layout_string, R.id.tv_string, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								tv_addr.setText(((TextView) v).getText().toString());
								// The lookup goes by the tapped name; if two companies share a
								// name, indexOf returns the first, so that company's id is loaded.
								int index = hasClazzNameList.indexOf(((TextView) v).getText().toString());
								if(index != -1){
									getDatas(hasClazzList.get(index).getId());
								}
								if (popupWindow != null && popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
							}
						}, tv_addr.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				// The popup is as wide as tv_addr and drops down directly below it.
				popupWindow.showAsDropDown(tv_addr);
			}

			break;
		case R.id.btn_topRight:
			Intent intent1 = new Intent(this,Oldmanservice_ChoiceCity_Activity.class);
			intent1.putExtra("bean",bean);
			// The result comes back in onActivityResult under the same request code.
			startActivityForResult(intent1,10001);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns a result other than RESULT_OK, so nothing is reloaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 10001:
					Oldmanservice_ChoiceCity_Bean.DictList dicetbean = (Oldmanservice_ChoiceCity_Bean.DictList) data.getSerializableExtra("dictbean");
					String cityname = data.getStringExtra("cityname");
					// The top-right label becomes "city district" only when both the district
					// entry and the city name came back.
					if(DataUtil.isnotnull(dicetbean) && DataUtil.isnotnull(cityname)){
						getServerList(cityname, dicetbean.getDistrict());
                        btn_topRight.setText(cityname + " "+ dicetbean.getDistrict());

					}
					// This branch needs only the district entry to be present; the city name is
					// passed on as it came back.
					if(DataUtil.isnotnull(dicetbean)){
						getServerListAndShowPopup(cityname, dicetbean.getDistrict());
					}
					MyLog.i("test",""+hasClazzNameList);
					break;
			}

		}
	}



    /**
     * hasClazzList and hasClazzNameList stay index-aligned: entry i of the name list is the
     * company name of entry i of the bean list, which is how a tapped name is mapped back to an
     * id.
     */
    protected ArrayList<Oldmanservice_DetailServer_Bean> hasClazzList = new ArrayList<Oldmanservice_DetailServer_Bean>();
	protected ArrayList<String> hasClazzNameList = new ArrayList<String>();
	/**
	 * Posts the company id; on a response with status 10001 and both a service list and company
	 * info, it replaces the service rows and refreshes the header. With either part missing, the
	 * screen keeps its old content.
	 */
	private void getDatas(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/sysCompany/findSysCompanyByID.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is closed on every outcome, including failure, so a dialog opened by
				// a caller never stays up.
				closeDlg();
				MyLog.i("json", responseInfo.result.toString());
				try {
					JSONObject resultJson = new JSONObject(responseInfo.result.toString());
					// Only status 10001 counts as success here; any other status shows the
					// server's msg text instead.
					int status = Integer.valueOf(resultJson.getString("status"));
					if (status == 10001) {
						Gson gson = new Gson();
						Oldmanservice_Detail_Bean bean = gson.fromJson(resultJson.getJSONObject("data").toString(), Oldmanservice_Detail_Bean.class);
						if(bean!=null && bean.getServiceList()!=null && bean.getCompanyInfo()!=null){
							dataList.clear();
							dataList.addAll(bean.getServiceList());
							index_OldmanserviceDetail_Adapter.notifyDataSetChanged();
                            updateView(bean.getCompanyInfo());
						}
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
				closeDlg();
				showToast(context, "连接服务器失败,请检查你的网络");
			}
		});
	}




	/**
	 * 根据本地服务和地区，获得所拥有的服务
	 * */
	private void getServerListAndShowPopup(final String city,final String district) {
		MyLog.i("test", "http://203.0.113.10:8999/khj/sysCompany/sysCompanyList.do"+"?type=2&city="+city+"&district="+district);
		showDlg();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "2");
		params.addBodyParameter("city", city);
		params.addBodyParameter("district", district);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/sysCompany/sysCompanyList.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							int status = Integer.valueOf(resultJson.getString("status"));
							if (status == 10001) {
								// The old company's header and services are cleared first, so
								// nothing from the previous district is left on screen if the new
								// list is empty or the detail request fails.
								tv_addr.setText("");
								iv_banner.setImageResource(R.drawable.defaultimage);
								tv_introduce.setText("");
								tv_number.setText("");
								tv_address.setText("");
								tv_name.setText("");


								dataList.clear();
								index_OldmanserviceDetail_Adapter.notifyDataSetChanged();
								// Both lists are cleared together to keep their indices aligned.
								hasClazzList.clear();
								hasClazzNameList.clear();
								JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("sysCompanyList");
								if(jsonArray!=null && jsonArray.length()>0){
									for(int i=0;i<jsonArray.length();i++){
										JSONObject obj = jsonArray.getJSONObject(i);
										Oldmanservice_DetailServer_Bean bean = new Oldmanservice_DetailServer_Bean();
										// getString throws JSONException when a key is absent; the
										// catch then shows a toast and the lists keep only the
										// entries read before that item.
										bean.setId(obj.getString("id"));
										bean.setCompany_name(obj.getString("company_name"));
										bean.setHospital_name(obj.getString("hospital_name"));
										hasClazzList.add(bean);
										hasClazzNameList.add(bean.getCompany_name());
									}
								}

								if(hasClazzList.size()>0){
									// The first company is shown by default. For example, a reply
									// with companies A and B loads A's details and sets the label
									// to A's name.
									getDatas(hasClazzList.get(0).getId());
									tv_addr.setText(hasClazzNameList.get(0));
								}else{
									tv_addr.setText("该地址没有服务站点");
								}
								/**筛选地区*/
								popupWindow = FilterPopupView.getFilterPopupView(Oldmanservice_Detail_Activity.this, hasClazzNameList, "1", R.layout.item_list_single_string,
										R.id.layout_string, R.id.tv_string, new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												tv_addr.setText(((TextView) v).getText().toString());
												// Tapping a name sets the label, loads that
												// company's details and closes the popup.
												int index = hasClazzNameList.indexOf(((TextView) v).getText().toString());
												if(index != -1){
													getDatas(hasClazzList.get(index).getId());
												}
												if (popupWindow != null && popupWindow.isShowing()) {
													popupWindow.dismiss();
												}
											}
										}, tv_addr.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
								popupWindow.showAsDropDown(tv_addr);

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
						closeDlg();
						showToast(context, "连接服务器失败,请检查你的网络");
					}
				});
	}


	/**
	 * 根据本地服务和地区，获得所拥有的服务
	 * */
	private void getServerList(final String city, final String district) {
		MyLog.i("test", "http://203.0.113.10:8999/khj/sysCompany/sysCompanyList.do"+"?type=2&city="+city+"&district="+district);
		showDlg();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "2");
		params.addBodyParameter("city", city);
		params.addBodyParameter("district", district);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/sysCompany/sysCompanyList.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							int status = Integer.valueOf(resultJson.getString("status"));
							if (status == 10001) {
								tv_addr.setText("");
								iv_banner.setImageResource(R.drawable.defaultimage);
								tv_introduce.setText("");
								tv_number.setText("");
								tv_address.setText("");
								tv_name.setText("");
								dataList.clear();
								index_OldmanserviceDetail_Adapter.notifyDataSetChanged();
								hasClazzList.clear();
								hasClazzNameList.clear();
								JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("sysCompanyList");
								if(jsonArray!=null && jsonArray.length()>0){
									for(int i=0;i<jsonArray.length();i++){
										JSONObject obj = jsonArray.getJSONObject(i);
										Oldmanservice_DetailServer_Bean bean = new Oldmanservice_DetailServer_Bean();
										bean.setId(obj.getString("id"));
										bean.setCompany_name(obj.getString("company_name"));
										bean.setHospital_name(obj.getString("hospital_name"));
										hasClazzList.add(bean);
										hasClazzNameList.add(bean.getCompany_name());
									}
								}

								if(hasClazzList.size()>0){
									getDatas(hasClazzList.get(0).getId());
									tv_addr.setText(hasClazzNameList.get(0));
								}else{
									tv_addr.setText("该地址没有服务站点");
								}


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
						closeDlg();
						showToast(context, "连接服务器失败,请检查你的网络");
					}
				});
	}
}
