/*
 * Shows hospital-care companies either as a list fragment or as markers on a Baidu map, and a
 * title-bar button switches between the two. The list shows first. The first switch to the map
 * posts a search to the server with the user's stored location, parses the returned array into
 * beans with Gson, and then draws a marker for the user plus one for each bean. Each marker
 * carries its bean in an extra-info bundle, so tapping a marker opens or closes an info window
 * built from that bean, and tapping the window opens a detail screen. The mapIsFirst flag limits
 * fetching to the first map visit and is reset when a request fails, so the next visit tries
 * again.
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
import com.pritarel.app.vc.fragment.HospitalCare_List_Fragment;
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
 * Acts as its own click listener for the title button and as the map's marker-click listener; both
 * are registered in initTitle and initViews.
 */
public class Index_hospitalcare_Activity extends BaseActivity implements View.OnClickListener,BaiduMap.OnMarkerClickListener{
	
	private TextView tv_topTitle;
	private Button btn_topRight;
	
	/**
	 * Sibling containers for the two modes; showWhichView makes one visible and hides the other.
	 */
	private FrameLayout fl_index_map,fl_index_list;
	private HospitalCare_List_Fragment hospitalCare_List_Fragment;
	
	//地图定位系类///////////////////////
		MapView mMapView;
		BaiduMap mBaiduMap;
		/**
		 * The info window now shown, or null when none is open; onMarkerClick uses this to choose
		 * between opening and closing one.
		 */
		private InfoWindow mInfoWindow;
		/**
		 * Holds the bean of the open info window, and onMarkerClick compares against it; cleared
		 * together with mInfoWindow.
		 */
		private MyInfoWindowClickListern popWindow;
		/**
		 * Source of the company markers; it is cleared before each fetch and filled from the
		 * response.
		 */
		private ArrayList<HospitalCare_List_Bean> mapDataList = new ArrayList<HospitalCare_List_Bean>();
		/**
		 * True until a map fetch starts; set back to true on a network failure or a non-success
		 * status so the next switch to the map fetches again.
		 */
		private boolean mapIsFirst = true;		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_hospitalcare);
		
		initTitle();
		initViews();
		initFragments();
		// Starts in list mode, which attaches the list fragment.
		whichFragment(1);
	}
	
	private void initTitle(){
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		btn_topRight = (Button) findViewById(R.id.btn_topRight);
		
		tv_topTitle.setText("医院陪护");
		
		btn_topRight.setOnClickListener(this);
		// The button label doubles as the mode state: onClick compares it against this text and
		// the one set in whichFragment to decide which way to switch.
		btn_topRight.setText("地图模式");
		btn_topRight.setVisibility(View.VISIBLE);
	}
	
	private void initViews(){
		fl_index_map = (FrameLayout) findViewById(R.id.fl_index_map);
		fl_index_list = (FrameLayout) findViewById(R.id.fl_index_list);
		
		//地图需要做在初始化设置////////////////////////////////////
				mMapView = (MapView) findViewById(R.id.bmapView);
				mBaiduMap = mMapView.getMap();
				mBaiduMap.setMyLocationEnabled(true);
				
				// Routes marker taps to onMarkerClick below.
				mBaiduMap.setOnMarkerClickListener(this); 
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);	

	}
	
	private void initFragments(){
		hospitalCare_List_Fragment = new HospitalCare_List_Fragment();


	}
	
	private void initDatas(){
		getListDatas();
	}
	
	/**
	 * 0 selects the map and 1 the list; each branch does nothing if its container is already
	 * visible, so repeated calls neither refetch nor recommit the fragment.
	 */
	private void whichFragment(int which) {
		switch (which) {
		case 0:
			if(!fl_index_map.isShown()){
				btn_topRight.setText("切换模式");
				showWhichView(View.VISIBLE, View.GONE);		

				//只有第一次（或上次获取失败后）才获取地图数据哈！！
					if(mapIsFirst){
						initDatas();
						mapIsFirst=false;
					}
					
			}
			break;
		case 1:
			if(!fl_index_list.isShown()){
				btn_topRight.setText("地图模式");	
				showWhichView(View.GONE, View.VISIBLE);
				// Once added, the fragment is shown again and its onResume is called directly; the
				// first time, replace puts it into the list container.
				if(hospitalCare_List_Fragment.isAdded()){
					getSupportFragmentManager().beginTransaction().show(hospitalCare_List_Fragment).commit();
					hospitalCare_List_Fragment.onResume();
				}else{
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_index_list, hospitalCare_List_Fragment).commit();				
				}
			}
			break;
		}
	}
	
		/**
		 * Takes visibility constants for each container, e.g. (View.VISIBLE, View.GONE) shows the
		 * map and hides the list.
		 */
		private void showWhichView(int map,int list){
				fl_index_map.setVisibility(map);
				fl_index_list.setVisibility(list);
		}

	/**
	 * Called from both request callbacks, on success and on failure, so the user's own marker is
	 * drawn even when no companies arrive.
	 */
	protected void updateViews(){
		 HospitalCare_List_Bean bean = new HospitalCare_List_Bean();
			bean.setLat(MyApplication.myApplication.getLocationBean().getLat());
			bean.setLng(MyApplication.myApplication.getLocationBean().getLng());
			bean.setCompany_name("我的位置");
			// The address "1" marks this bean as the user's own position; setPopTips then skips
			// the address row and the info-window click skips the detail screen.
			bean.setAddress("1");
			addMapViews(Double.parseDouble(MyApplication.myApplication
					.getLocationBean().getLat()), Double
					.parseDouble(MyApplication.myApplication.getLocationBean()
							.getLng()), bean,R.drawable.map_mylocation);

			// The try wraps the whole loop, so a bean with an unparsable coordinate stops the
			// remaining markers and its exception shows in a toast.
			if (mapDataList != null) {
		        try{
		          
		            for (HospitalCare_List_Bean beanData: mapDataList) {

			            	addMapViews(Double.parseDouble(beanData.getLat()), Double
									.parseDouble(beanData.getLng()), beanData,R.drawable.map_location);
		            }
		        }catch(Exception e){
		            showToast(context, e.toString());
		        }
		    }
	}
	
	//地图View处理方法////////////////////////////////////////////////////////
	private void addMapViews(double lat,double lng,HospitalCare_List_Bean bean,int mapImage){
		 if(bean!=null){
			 	LatLng latLng = new LatLng(lat, lng); 
				BitmapDescriptor bitmapDesc = BitmapDescriptorFactory.fromResource(mapImage); 
				Bundle bundle = new Bundle(); 
				// Stored under "bean" so onMarkerClick can read it back through
				// marker.getExtraInfo().
				bundle.putSerializable("bean", bean); 
				//构建MarkerOption，用于在地图上添加Marker 
				OverlayOptions options = new MarkerOptions()
				                                        .position(latLng)//设置marker的位置 
				                                        .icon(bitmapDesc)//设置marker图标 
				                                        .extraInfo(bundle); //设置extraInfo 
				
				MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(13).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				
				//在地图上添加Marker，并显示 
				mBaiduMap.addOverlay(options); 
				mBaiduMap.setMapStatus(mMapStatusUpdate);
		 }
	}
	
	/**
	 * Inflates the pop layout, fills in the name and address, and shows it as an InfoWindow at the
	 * given point, shifted up by the pixel height of the map_location icon so it sits above the
	 * marker. It also replaces popWindow with a listener for this bean.
	 */
	public void setPopTips(double lat,double lng,HospitalCare_List_Bean bean) {
		LatLng latLng = new LatLng(lat, lng);

		View myView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.map_pop_khj, null);
		
		if (DataUtil.isnotnull(bean)) {
			
			TextView map_shop_name = (TextView) myView
					.findViewById(R.id.map_shop_name);

			map_shop_name.setText(StringUtils.StringFilter(StringUtils.ToDBC((bean.getCompany_name() == null) ? ""
					: bean.getCompany_name())));
			
			// The user's own marker, with address "1", keeps the address row as the layout has it.
			if (bean.getAddress() != null&&!"1".equals(bean.getAddress())) {
				TextView map_shop_address = (TextView) myView
						.findViewById(R.id.map_shop_address);
				String address = StringUtils.StringFilter(StringUtils.ToDBC("地址："+bean.getAddress()));
				
				// Breaks long addresses after 15 characters, with the prefix counted: a
				// 20-character string becomes its first 15 characters, a newline, then the last 5.
				if(address.length()>15){
					address = address.substring(0, 15)+"\n"+address.substring(15);
				}
				
				map_shop_address.setText(address);
			}
			
	
		}

		// 对InfoWindow添加点击相应事件
		popWindow = new MyInfoWindowClickListern(bean);
		
		//初始化mInfoWindow，并将myView和经纬度作为参数传入InfoWindow
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(myView), latLng, - (BitmapFactory.decodeResource(getResources(), R.drawable.map_location)).getHeight(), popWindow); 
		                           
		
		//将mInfoWindow添加到地图上
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topRight:
			// The switch label means the map is showing, so go to the list (1); the map-mode label
			// goes to the map (0).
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
	
	//lisntener处理///////////////////////////////////////////////////////
	@Override
	public boolean onMarkerClick(Marker marker) {
		// A marker added without extra info returns null here and is ignored.
		Bundle bundle = marker.getExtraInfo();
		if(bundle!=null){
			HospitalCare_List_Bean bean = (HospitalCare_List_Bean) bundle.getSerializable("bean");
			MyLog.i("test", "onMarkerClick");
			if(bean!=null){
				
				// No window open: open one. A window open for the same company name: close it and
				// clear both fields, so a second tap toggles it off. Otherwise: open one for the
				// new bean. Two beans with equal names count as the same.
				if(mInfoWindow==null){
					setPopTips(Double.parseDouble(bean.getLat()),
							Double.parseDouble(bean.getLng()), bean);
					MyLog.i("test", "null==mInfoWindow");
				}else {
					MyLog.i("test", "null!=mInfoWindow");
					if(popWindow.bean!=null&&popWindow.bean.getCompany_name()!=null&&popWindow.bean.getCompany_name().equals(bean.getCompany_name())){
						MyLog.i("test", "mBaiduMap.hideInfoWindow()");
						mBaiduMap.hideInfoWindow();
						mInfoWindow = null;
						popWindow = null;
					}else{
						MyLog.i("test", "null!=mInfoWindow setPopTips");
						setPopTips(Double.parseDouble(bean.getLat()),
								Double.parseDouble(bean.getLng()), bean);
					}
				}
				
			}		
		}	
		// Returning true marks the tap as handled for every marker.
		return true;
	}
	
	/**
	 * Bound to the bean of one info window; onMarkerClick reads its public bean field to tell
	 * whether a tap hits the open window's company.
	 */
	public class MyInfoWindowClickListern implements
	InfoWindow.OnInfoWindowClickListener {
		public HospitalCare_List_Bean bean;

		public MyInfoWindowClickListern(HospitalCare_List_Bean bean) {
			this.bean = bean;
		}

		@Override
		public void onInfoWindowClick() {
			// Skips the user-location bean, whose address is "1", so only company windows open the
			// detail screen.
			if (bean != null&&!"1".equals(bean.getAddress())) {
				Intent intent = new Intent(
						Index_hospitalcare_Activity.this,
						HospitalCare_Detail_Activity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		}
	}
	
	
	
	
	//数据网络处理//////////////////////////////////////////////////////////////////
	private void getListDatas() {

		// Cleared so that a retry does not add the same companies a second time.
		if (mapDataList != null) {
			mapDataList.clear();
		}

		RequestParams param = new RequestParams();
		// Fixed request values: an empty name filter, first page, up to 50 results, type 1, and
		// the user's stored coordinates.
		param.addBodyParameter("companyName", "");
		param.addBodyParameter("mode", "list");
		param.addBodyParameter("offset", "1");
		param.addBodyParameter("pageSize", "50");
		param.addBodyParameter("type", "1");
		param.addBodyParameter("lat", MyApplication.myApplication
				.getLocationBean().getLat());
		param.addBodyParameter("lng", MyApplication.myApplication
				.getLocationBean().getLng());
		
		// Logs the parameters as a query string; the request itself is a POST to
		// Config.getServer().
		MyLog.i("test",
				"http://203.0.113.10:8999/khj/sysCompany/findSysCompanyList.do?companyName=&mode=list&offset=1&pageSize=50&type=1&lat="+
				 MyApplication.myApplication
					.getLocationBean().getLat()
						+ "&lng="
						+ MyApplication.myApplication
								.getLocationBean().getLng());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Config.getServer() + "/khj/sysCompany/findSysCompanyList.do", param,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MyLog.i("json", responseInfo.result.toString());
						try {

							JSONObject jsonObject = new JSONObject(responseInfo.result
									.toString());
							// Only status 10001 counts as success; any other status resets
							// mapIsFirst and shows the server's msg in a toast.
							if (Integer.valueOf(jsonObject.getString("status")) == 10001) {
								JSONArray jsonArray = jsonObject.getJSONObject(
										"data").getJSONArray("sysclist");
								// A missing or empty array leaves mapDataList empty, so only the
								// user's marker is drawn.
								if (jsonArray != null && jsonArray.length() > 0) {
									Gson gson = new Gson();
									ArrayList<HospitalCare_List_Bean> tempList = gson.fromJson(
											jsonArray.toString(),
											new TypeToken<ArrayList<HospitalCare_List_Bean>>() {
											}.getType());
									if (mapDataList != null && tempList != null) {
										mapDataList.addAll(tempList);
									}
								}
							} else {
								mapIsFirst = true;
								showToast(context,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							showToast(context, e.toString());
						}
						// Runs after parsing whether it succeeded or threw a JSONException.
						updateViews();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only this failure path calls closeDlg.
						closeDlg();
						mapIsFirst = true;
						showToast(context, "连接服务器失败,请检查你的网络");
						updateViews();
					}
				});

	};
	
	
	
	
	//地图处理系///////////////////////////////////////////////////////////
	
	@Override
    protected void onPause() {
    	super.onPause();
    	// The MapView must follow the activity lifecycle, so pause, resume and destroy are each
    	// passed on to it.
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
	    mMapView.onDestroy();//回收 bitmap 资源
	}

	
}
