/*
 * Holds process-wide state. onCreate stores the instance in a static field, creates the
 * LocationBean and loads the province/city lists from assets once. Activities register through
 * addActivity so that finishAllActivity or AppExit can close them together. The logged-in user,
 * the advert list and the WebView are plain fields that other code reads and replaces. logout
 * clears the user together with the saved credentials.
 */
package com.pritarel.app.common.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.pritarel.app.model.bean.LocationBean;
import com.pritarel.app.model.bean.UserBean;
import com.pritarel.app.model.bean.advertBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

	/**
	 * Set in onCreate, so it stays null until the Application has been created.
	 */
	public static MyApplication myApplication;

	/** 打开的界面，退出时一并关闭 */
	private static List<Activity> activityList = new LinkedList<Activity>();

	/** 当前打开的H5页面，微信支付结果回传给它 */
	public WebView webview;

	/**
	 * Null means logged out, and isLogin checks nothing else.
	 */
	private UserBean user;
	private LocationBean locationBean;
	/**
	 * Starts empty. setAdverList swaps in the caller's list object instead of copying its items.
	 */
	private ArrayList<advertBean> adverList = new ArrayList<advertBean>();

	/** 省份和各省的城市（assets/cities.txt，每行“省份:城市1,城市2”） */
	private String[] mProvinceDatas;
	/**
	 * Keyed by province name. A repeated province line replaces the earlier city array, while the
	 * name is added to mProvinceDatas a second time.
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = this;
		// Built with the Application context but not started here, so positioning begins only when
		// some other code calls getLocation.
		locationBean = new LocationBean(this);
		initProvinceDatas();
	}

	private void initProvinceDatas() {
		List<String> provinces = new ArrayList<String>();
		try {
			// Decoded as UTF-8 so the Chinese names read correctly whatever the device's default
			// charset is.
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("cities.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Example: the line "A:B,C" splits into ["A","B,C"], giving province A with cities
				// B and C. A line with no colon, or with two or more colons, gives a length other
				// than 2 and is skipped.
				String[] parts = line.trim().split(":");
				if (parts.length == 2) {
					provinces.add(parts[0]);
					mCitisDatasMap.put(parts[0], parts[1].split(","));
				}
			}
			reader.close();
			// If reading throws, this is never reached and mProvinceDatas stays null, although
			// mCitisDatasMap keeps any entries read before the failure.
			mProvinceDatas = provinces.toArray(new String[provinces.size()]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void finishAllActivity() {
		for (Activity activity : activityList) {
			// Activities that are already finishing are skipped so that finish is not called on
			// them again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/** 退出应用：关闭所有界面 */
	public static void AppExit() {
		finishAllActivity();
	}

	public UserBean getUserBean() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public boolean isLogin() {
		return user != null;
	}

	/** 注销：清除用户和保存的帐号，下次启动不再自动登录 */
	public void logout() {
		// Cleared first, so isLogin turns false at once.
		user = null;
		SharedPreferences.Editor editor = getSharedPreferences("khj", MODE_PRIVATE).edit();
		editor.remove("khj_accounts");
		editor.remove("khj_password");
		// commit writes synchronously, so the saved account and password are gone before logout
		// returns.
		editor.commit();
	}

	public LocationBean getLocationBean() {
		return locationBean;
	}

	public ArrayList<advertBean> getAdverList() {
		return adverList;
	}

	public void setAdverList(ArrayList<advertBean> adverList) {
		this.adverList = adverList;
	}

	public String[] getmProvinceDatas() {
		return mProvinceDatas;
	}

	public Map<String, String[]> getmCitisDatasMap() {
		return mCitisDatasMap;
	}
}
