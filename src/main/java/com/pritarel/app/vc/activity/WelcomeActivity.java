/*
 * Launch screen that shows either a first-run guide or a splash image, fetches the advert list,
 * then moves on to the index screen or an automatic login. The saved "isfirst" preference picks
 * the path. On a first run, four swipeable guide images are shown, and tapping the last one saves
 * "false" and fetches adverts with flag 0. On later runs, the splash image is shown and the fetch
 * starts at once with flag 1. After the fetch, gotoNext reads the flag.
 */
package com.pritarel.app.vc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.views.autoScrollViewPager.AutoScrollViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.common.util.SystemBarUtils;
import com.pritarel.app.model.bean.advertBean;
import com.pritarel.app.vc.adapter.QiDongYe_Index_Adapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Login_BaseActivity {
	private AutoScrollViewPager mViewPager;// 引导页
	private QiDongYe_Index_Adapter adapter;
	private RelativeLayout rl_yindao;
	private ArrayList<View> mListViews = new ArrayList<View>();
	/**
	 * Guide images in page order. Their count sets the number of pages, and the last entry's page
	 * carries the click that leaves the guide.
	 */
	private int[] yinDaoViews = { R.drawable.yindaoye1,
			R.drawable.yindaoye2, R.drawable.yindaoye3,
			R.drawable.yindaoye4 };

	private ImageView iv_qidongye;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		MyApplication.finishAllActivity();
		MyApplication.addActivity(this);
		initLocation();
		initViews();
		initLaunchWay();

		UmengUpdateAgent.setUpdateOnlyWifi(true);        		
		UmengUpdateAgent.update(this);
	}

	private void initLocation() {
		// 定位开启
		MyApplication.myApplication.getLocationBean().getLocation();
	}

	private void initViews() {
		mViewPager = (AutoScrollViewPager) findViewById(R.id.as_qidongye);
		rl_yindao = (RelativeLayout) findViewById(R.id.rl_yindao);
		iv_qidongye = (ImageView) findViewById(R.id.iv_qidongye);
	}

	private void initLaunchWay() {
		// 是否加载引导页
		String isfirst = mShared.getString("isfirst", "true");
		if ("true".equals(isfirst)) {
			SystemBarUtils.applyKitKatTranslucency(WelcomeActivity.this,R.color.qidongye);
			// The flag passed here is read later by gotoNext: 0 opens the index screen, and 1
			// tries automatic login first.
			initYinDaoViews(0);

		} else {
			SystemBarUtils.applyKitKatTranslucency(WelcomeActivity.this);
			initQiDongViews(1);

		}
	}

	/**
	 * Builds one full-screen FIT_XY ImageView per guide image. The list is cleared first so that a
	 * repeated call does not duplicate pages.
	 */
	private void initYinDaoViews(final int isfirst) {
		rl_yindao.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.VISIBLE);
		iv_qidongye.setVisibility(View.GONE);

		mListViews.clear();
		for (int i = 0; i < yinDaoViews.length; i++) {
			// 初始化一个ImageView
			ImageView imageView = new ImageView(this);
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.width = ViewPager.LayoutParams.MATCH_PARENT; // 图片宽充满屏幕
			params.height = ViewPager.LayoutParams.MATCH_PARENT;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(yinDaoViews[i]);

			// Only the last page gets a click listener; with four images that is index 3.
			if (yinDaoViews.length - 1 == i) {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 修改isfirst信息
						mEditor.putString("isfirst", "false");
						// The flag is committed before the fetch starts, so the guide is skipped
						// on the next launch even if the advert request fails.
						mEditor.commit();
						getAdvertList(isfirst);
					}
				});

			}
			mListViews.add(imageView);
		}
		adapter = new QiDongYe_Index_Adapter(mListViews);
		mViewPager.setAdapter(adapter);

		matchViewPagerColor(this, mViewPager);
	}

	private void initQiDongViews(int isfirst) {
		rl_yindao.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
		iv_qidongye.setVisibility(View.VISIBLE);
		getAdvertList(isfirst);
	}

	// 按页面设置状态栏颜色
	private void matchViewPagerColor(final Activity activity,
			AutoScrollViewPager mViewPager) {
		// Pages 0 to 3 each apply the same status-bar colour; any other position leaves the colour
		// unchanged.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				switch (position) {
				case 0:
					SystemBarUtils.applyKitKatTranslucency(activity, R.color.qidongye);
					break;
				case 1:
					SystemBarUtils.applyKitKatTranslucency(activity,R.color.qidongye);
					break;
				case 2:
					SystemBarUtils.applyKitKatTranslucency(activity,R.color.qidongye);
					break;
				case 3:
					SystemBarUtils.applyKitKatTranslucency(activity,R.color.qidongye);
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	/**
	 * Posts an empty request for the advert list while the progress dialog shows. A network
	 * failure toasts the message and still continues through gotoNext with the same flag.
	 */
	protected void getAdvertList(final int isfirst) {

		RequestParams params = new RequestParams();
		// 获取数据
		showDlg();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.getServer() + "/khj/advert/advertList.do", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(WelcomeActivity.this, msg);
				gotoNext(isfirst);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDlg();

				try {
					MyLog.i("json", responseInfo.result.toString());
					JSONObject jsonObject = new JSONObject(responseInfo.result
							.toString());
					// Status is compared as the string "10001". Any other status toasts the
					// server's msg and still moves on.
					if (jsonObject.getString("status").equals("10001")) {
						JSONArray jsonArray = jsonObject.getJSONObject("data")
								.getJSONArray("advertList");// 获取广告
						ArrayList<advertBean> adverBeanList = null;
						// An empty array skips Gson, and a null result becomes an empty list, so
						// MyApplication gets a non-null list on this branch. For example, an array
						// of two adverts stores a list of size 2.
						if (jsonArray != null && jsonArray.length() > 0) {
							Gson gson = new Gson();
							adverBeanList = gson
									.fromJson(
											jsonArray.toString(),
											new TypeToken<ArrayList<advertBean>>() {
											}.getType());
						}
						if (adverBeanList == null) {
							adverBeanList = new ArrayList<advertBean>();
						}
						MyLog.i("json", "size()=" + adverBeanList.size());
						MyApplication.myApplication
								.setAdverList(adverBeanList);
						gotoNext(isfirst);
					} else {
						showToast(WelcomeActivity.this,jsonObject.getString("msg"));
						gotoNext(isfirst);
					}
				} catch (Exception e) {
					// A JSON error, such as a missing data object, ends here with the exception
					// text shown.
					closeDlg();
					showToast(WelcomeActivity.this, e.toString());
				}
			}


		});
	}

	// 广告取得与否都继续: 首次进入首页, 否则自动登陆
	private void gotoNext(int isfirst) {
		if(isfirst == 0){
		    gotoActivity(Index_Activity.class, null);
            MyApplication.finishAllActivity();
		}else {
			
		   // 获取自动登陆的方式
           String userName = mShared.getString("khj_accounts", "");
           String userPwd = mShared.getString("khj_password", "");
           // 看是否已登陆
           if(DataUtil.isnotnull(userName) && DataUtil.isnotnull(userPwd)){
               RequestParams params = new RequestParams();
               params.addBodyParameter("userName",userName);
               params.addBodyParameter("pwd",userPwd);
               // The saved credentials are sent as userName and pwd through notIndexlogin, which
               // also receives the password on its own.
               notIndexlogin( params,userPwd,"");
               
           }else {
               
               gotoActivity(Index_Activity.class, null);
                MyApplication.finishAllActivity();
           }
        }
	}
}
