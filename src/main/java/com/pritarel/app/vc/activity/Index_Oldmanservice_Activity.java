/*
 * Presents nearby care providers either as a list, hosted by Oldmanservice_List_Fragment in
 * fl_index_list, or as Baidu map markers in fl_index_map; the top-right button switches between
 * them. The map's data is fetched only the first time the map is shown. updateViews then drops a
 * marker for the user's location and one marker per result. Each marker carries its bean in a
 * Bundle: tapping a marker toggles an InfoWindow built by setPopTips, and tapping that window
 * opens Oldmanservice_Detail_Activity. A bean whose address is "1" stands for the user's own
 * position and opens no detail page.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.common.util.StringUtils;
import com.pritarel.app.model.bean.HospitalCare_List_Bean;
import com.pritarel.app.vc.fragment.Oldmanservice_List_Fragment;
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
 * 首页-养老服务
 */
public class Index_Oldmanservice_Activity extends BaseActivity implements View.OnClickListener,BaiduMap.OnMarkerClickListener{

	/**Fragment**/
	private Oldmanservice_List_Fragment oldmanservice_List_Fragment;
	
	/**控件变量**/
	private TextView tv_topTitle;
	private Button btn_topRight;
	private FrameLayout fl_index_map;
	private FrameLayout fl_index_list;
	
	/**地图相关变量**/
	MapView mMapView; 
	BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
	
	/**接口请求数据变量**/
	private ArrayList<HospitalCare_List_Bean> mapDataList = new ArrayList<HospitalCare_List_Bean>();
	
	/**其它变量**/
	private boolean mapIsFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_hospitalcare);
		initTitle();
		initViews();
		initFragments();
		// Starts in list mode, so the map stays hidden and unloaded until the user asks for it.
		whichFragment(1);//1 是列表   0 地图
	}
	
	/**
	 * 初始化头部
	 */
	private void initTitle() {
		tv_topTitle = (TextView)findViewById(R.id.tv_topTitle);
		btn_topRight = (Button)findViewById(R.id.btn_topRight);
		
		tv_topTitle.setText("养老服务");
		btn_topRight.setOnClickListener(this);
		btn_topRight.setText("地图模式");
		btn_topRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		fl_index_map = (FrameLayout)findViewById(R.id.fl_index_map);
		fl_index_list = (FrameLayout)findViewById(R.id.fl_index_list);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	/**
	 * 初始化Fragments
	 */
	private void initFragments() {
		oldmanservice_List_Fragment= new Oldmanservice_List_Fragment();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		getListDatas();
	}
	
	/**
	 * Acts only when the target container is not already visible, so choosing the current mode
	 * does nothing. The button text set here is what onClick reads to decide the next mode.
	 */
	private void whichFragment(int which){
		switch (which) {
		case 0://Map
			if(!fl_index_map.isShown()){
				btn_topRight.setText("切换模式");
				showWhichView(View.VISIBLE, View.GONE);
				
				if(mapIsFirst){
					initDatas();
					mapIsFirst = false;
				}
			}
			break;
		case 1://List
				if(!fl_index_list.isShown()){
					btn_topRight.setText("地图模式");
					showWhichView(View.GONE, View.VISIBLE);
					
					// A fragment added earlier is shown again and its onResume is called directly
					// to refresh it. Otherwise the fragment is placed into fl_index_list for the
					// first time.
					if(oldmanservice_List_Fragment.isAdded()){
						getSupportFragmentManager().beginTransaction().show(oldmanservice_List_Fragment).commit();
						oldmanservice_List_Fragment.onResume();
					}else {
						getSupportFragmentManager().beginTransaction().replace(R.id.fl_index_list, oldmanservice_List_Fragment).commit();
					}
				}
			
			break;
		default:
			break;
		}
	}

	
	/**
	 * 显示与隐藏
	 * @param map
	 * @param list
	 */
	private void showWhichView(int map,int list) {
		fl_index_map.setVisibility(map);
		fl_index_list.setVisibility(list);
	}
	
	/**
	 * 更新VIEW
	 */
	protected void updateViews() {
		//添加我的位置
		HospitalCare_List_Bean bean = new HospitalCare_List_Bean();
		// The user's location becomes a pseudo-bean whose address "1" makes its info window
		// non-clickable and hides the address line. It is added before the results, and since each
		// marker recentres the map, the view ends on the last result, or on the user when there
		// are none.
		bean.setLat(MyApplication.myApplication.getLocationBean().getLat());
		bean.setLng(MyApplication.myApplication.getLocationBean().getLng());
		bean.setCompany_name("我的位置");
		bean.setAddress("1");
		addMapViews(Double.parseDouble(MyApplication.myApplication.getLocationBean().getLat()),
				Double.parseDouble(MyApplication.myApplication.getLocationBean().getLng()),
				bean, R.drawable.map_mylocation);
		//添加大家
		if(mapDataList != null){
			// A single try wraps the whole loop, so the first result whose lat or lng fails to
			// parse stops the remaining markers and shows the exception as a toast.
			try {
				for (HospitalCare_List_Bean beanData : mapDataList) {
					addMapViews(Double.parseDouble(beanData.getLat()),
							Double.parseDouble(beanData.getLng()),
							beanData, R.drawable.map_location);
				}
			} catch (Exception e) {
				showToast(context, e.toString());
			}
		}
	}

	/**
	 * 添加地图标注
	 * @param lat
	 * @param lng
	 * @param bean
	 * @param mapImage
	 */
	private void addMapViews(double lat,double lng,HospitalCare_List_Bean bean,int mapImage)
	{
		// Adds one marker and recentres the map on it at zoom 13, so each call moves the view. The
		// bean goes into the marker's Bundle under "bean", which onMarkerClick reads back.
		if (bean != null) {
			LatLng latLng = new LatLng(lat, lng);
			BitmapDescriptor bitmapDesc = BitmapDescriptorFactory
					.fromResource(mapImage);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			OverlayOptions options = new MarkerOptions().position(latLng)
					.icon(bitmapDesc).extraInfo(bundle);
			MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(13).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.addOverlay(options);
			mBaiduMap.setMapStatus(mMapStatusUpdate);

		}
	}
	
	/**弹框*/
	public class MyInfoWindowClickListern implements InfoWindow.OnInfoWindowClickListener
	{
		/**
		 * Public so onMarkerClick can compare the open window's company name with that of the
		 * tapped marker.
		 */
		public HospitalCare_List_Bean bean;
		public MyInfoWindowClickListern(HospitalCare_List_Bean bean)
		{
			this.bean = bean;
		}
		@Override
		public void onInfoWindowClick() {
			// Address "1" marks the user's own location, which has no detail page.
			if(bean != null && !"1".equals(bean.getAddress())){
				Intent intent = new Intent(Index_Oldmanservice_Activity.this,Oldmanservice_Detail_Activity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		}
	}
	private MyInfoWindowClickListern popWindow;
	/**
	 * 设置弹出框内容
	 */
	public void setPopTips(double lat,double lng,HospitalCare_List_Bean bean) {
		LatLng latLng = new LatLng(lat, lng);
		View popTips = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.map_pop_khj, null);
		if (DataUtil.isnotnull(bean)) {
			// 商户名字
			((TextView) popTips.findViewById(R.id.map_shop_name))
					.setText(StringUtils.StringFilter(StringUtils
							.ToDBC(bean.getCompany_name() == null ? "" : bean.getCompany_name())));
			// 地址
			if(bean.getAddress() != null && !"1".equals(bean.getAddress())){
				String address = StringUtils.StringFilter(StringUtils.ToDBC("地址："+bean.getAddress()));
				// Breaks the address text after its 15th character: a 23-character string becomes
				// 15 characters, a newline, then 8. A null address or the "1" marker leaves the
				// layout's address view untouched.
				if(address.length() > 15){
					address = address.substring(0, 15)+"\n"+address.substring(15);
				}
				((TextView) popTips.findViewById(R.id.map_shop_address)).setText(address);
			}
		}
		// 为弹出的InfoWindow添加点击事件
		popWindow = new MyInfoWindowClickListern(bean);
		// A negative y offset equal to the map_location icon's height lifts the window above the
		// marker. The new listener is kept in popWindow so later marker taps know which bean is
		// showing.
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popTips),
				latLng, -BitmapFactory.decodeResource(getResources(), R.drawable.map_location).getHeight(), popWindow);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
		
		
	}
	
	
	/**
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topRight:
			// The mode is read from the button's label. "切换模式" is shown while the map is visible,
			// so pressing it returns to the list; "地图模式" switches to the map.
			if(btn_topRight.getText().toString().equals("切换模式")){
				whichFragment(1);
			}else if(btn_topRight.getText().toString().equals("地图模式")){
				whichFragment(0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 地图 pop 点击弹框
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Bundle bundle = marker.getExtraInfo();
		if (bundle != null) {
			HospitalCare_List_Bean bean = (HospitalCare_List_Bean) bundle
					.getSerializable("bean");
			
			MyLog.i("test", "onMarkerClick");

			if (bean != null) {
				
				
				// With no window open, one is shown for this marker. If the open window has the
				// same company name, the tap closes it and clears both references, so the next tap
				// reopens it. Any other marker replaces the window's content.
				if (null == mInfoWindow) {
					setPopTips(Double.parseDouble(bean.getLat()), 
							Double.parseDouble(bean.getLng()), bean);
					MyLog.i("test", "null==mInfoWindow");
				}else {
					MyLog.i("test", "null!=mInfoWindow");
					//当前弹出框是否替换显示 
					if(popWindow.bean != null && popWindow.bean.getCompany_name() != null && 
							popWindow.bean.getCompany_name().equals(bean.getCompany_name()))
					{
						MyLog.i("test", "mBaiduMap.hideInfoWindow()");
						mBaiduMap.hideInfoWindow();
						mInfoWindow = null;
						popWindow = null;
					}else {
						MyLog.i("test", "null!=mInfoWindow setPopTips");
						setPopTips(Double.parseDouble(bean.getLat()), 
								Double.parseDouble(bean.getLng()), bean);
					}
				}

			}

		}
		// Returning true marks the click as handled by this listener.
		return true;
	}
	
	/**
	 * 请求接口：是查看康护中心列表
	 */
	private void getListDatas()
	{
		// Clears old results so reloading does not duplicate entries. One request fetches up to 50
		// providers of type "2" around the user's current lat and lng.
		if(mapDataList != null){
			mapDataList.clear();
		}
		RequestParams params = new RequestParams();
		//地图上的
		params.addBodyParameter("companyName", "");
		params.addBodyParameter("mode", "list");
		params.addBodyParameter("offset", "1");
		params.addBodyParameter("pageSize", "50");
		params.addBodyParameter("type", "2");
		params.addBodyParameter("lat", MyApplication.myApplication.getLocationBean().getLat());
		params.addBodyParameter("lng", MyApplication.myApplication.getLocationBean().getLng());

		// Logs the request as a query string for debugging; the request actually sent is the POST
		// below.
		MyLog.i("test", "http://203.0.113.10:8999/khj/sysCompany/findSysCompanyList.do"+"?companyName=&mode=list&offset=1&pageSize=50&type=2&lat="+MyApplication.myApplication.getLocationBean().getLat()+"&lng="+MyApplication.myApplication.getLocationBean().getLng());
		
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Config.getServer() + "/khj/sysCompany/findSysCompanyList.do", 
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MyLog.i("json", responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							if(Integer.valueOf(resultJson.getString("status")) == 10001){
								
								JSONArray jsonArray = resultJson.getJSONObject("data").
										getJSONArray("sysclist") ;
								if(jsonArray != null && jsonArray.length() > 0){
									Gson gson = new Gson();
									ArrayList<HospitalCare_List_Bean> tempList = gson.fromJson(jsonArray.toString(),
											new TypeToken<ArrayList<HospitalCare_List_Bean>>() {}.getType());
									if(mapDataList != null && tempList != null){
										mapDataList.addAll(tempList);
									}
								}
							}else {
								showToast(context, resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							showToast(context, e.toString());
						}
						// Markers are placed after a success, a non-success status or a caught
						// JSON error alike, so the user's own marker appears even without results.
						updateViews();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						closeDlg();
						showToast(context, "连接服务器失败,请检查你的网络");
						// A failed request still places the user's own marker.
						updateViews();
					}
				});
	}

	
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The MapView needs the activity's pause, resume and destroy events forwarded to it to
		// manage its rendering and resources.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	
}
