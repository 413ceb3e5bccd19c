/*
 * Runs the main screen: four tab pages sit in stacked FrameLayouts, each backed by one fragment,
 * and the radio-button clicks go through whichFragment, which rewrites the title bar and leaves
 * exactly one frame visible. The three tabs other than the home tab, and the scan button, only
 * open when MyApplication reports a login; otherwise Login_Index_Activity is started with this
 * class as its "ToActivity" extra. An incoming intent whose "ToActivity" names another class is
 * forwarded to it. The left title text opens a province/city wheel popup fed from MyApplication
 * data, and the back key needs two presses within two seconds.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.common.views.wheelview.OnWheelChangedListener;
import com.common.views.wheelview.WheelView;
import com.common.views.wheelview.adapter.ArrayWheelAdapter;
import com.pritarel.app.R;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.vc.fragment.Index_Index_Fragment;
import com.pritarel.app.vc.fragment.Index_Mine_Fragment;
import com.pritarel.app.vc.fragment.Index_lookafter_Fragment;
import com.pritarel.app.vc.fragment.Index_order_Fragment;

public class Index_Activity extends BaseActivity implements
		OnClickListener {
	private TextView tv_topTitle;
	private ImageView iv_topRight;
	//地址
	private ImageView iv_topLeft;
	private TextView tv_topLeft;
	private FrameLayout fl_index_index, fl_index_lookafter, fl_index_order,
			fl_index_mine;
	private RadioButton rb_index, rb_lookafter, rb_order, rb_mine;
	
	// WheelView
	private View popViewCity;
	private WheelView wheelViewProvince;
	private WheelView wheelViewCity;
	private PopupWindow popWin;
	/**
	 * Selection state of the city popup: updateCities and the city wheel listener write these, and
	 * the confirm button reads the city name.
	 */
	private String mCurrentProviceName = "";
	private String mCurrentCityName = "";

	private Index_Index_Fragment index_fragment;
	private Index_lookafter_Fragment index_lookafter_Fragment;
	private Index_order_Fragment indext_order_fragment;
	private Index_Mine_Fragment indext_mine_fragment;
	/**
	 * Down arrow that is scaled in initViews and attached to the right of tv_topLeft when the home
	 * tab is shown.
	 */
	private Drawable drawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);
		setContentView(R.layout.activity_index);
		MyLog.i("test", "mark4");
		initTitle();
		initViews();
		initFragments();
		// Shows the home tab before any forwarding, so this screen is already set up underneath a
		// forwarded activity.
		whichFragment(0);
		initGetIntent();// 初始化获取intent判断逻辑
	}
	/**
	 * Forwards only when the launching intent carries a class under "ToActivity" that is not this
	 * one. The same intent, with all its extras, is retargeted to that class and started. An
	 * intent naming this class, as the login redirects below send, is therefore left alone.
	 */
	private void initGetIntent() {
		if (DataUtil.isnotnull(getIntent())) {
			if (DataUtil.isnotnull(getIntent().getSerializableExtra(
					"ToActivity"))) {
				MyLog.i(
						"test",
						"结果："
								+ Index_Activity.class
										.equals(getIntent().getSerializableExtra(
												"ToActivity")));
				if (!Index_Activity.class.equals(getIntent().getSerializableExtra(
						"ToActivity"))) {
					Intent intent = getIntent();
					intent.setClass(
							this,
							(Class) getIntent().getSerializableExtra(
									"ToActivity"));
					startActivity(intent);
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A click on a protected tab while logged out checks its radio button but does not switch
		// the tab, so the radio buttons are re-synced here from whichever frame is visible.
		showRbStates();
		if(DataUtil.isnotnull(MyApplication.myApplication.getLocationBean())){
			MyLog.i("test",
					"Index_Activity--onResume");
			MyApplication.myApplication.getLocationBean().getLocation();
		}
	}

	private void showRbStates() {
		if (fl_index_index.getVisibility() == View.VISIBLE)
			rb_index.setChecked(true);
		if (fl_index_lookafter.getVisibility() == View.VISIBLE)
			rb_lookafter.setChecked(true);
		if (fl_index_order.getVisibility() == View.VISIBLE)
			rb_order.setChecked(true);
		if (fl_index_mine.getVisibility() == View.VISIBLE)
			rb_mine.setChecked(true);
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		iv_topRight = (ImageView) findViewById(R.id.iv_topRight);
		iv_topLeft = (ImageView) findViewById(R.id.iv_topLeft);
		tv_topLeft = (TextView) findViewById(R.id.tv_topLeft);
		// The left slot shows city text rather than an icon; whichFragment hides it again on the
		// other tabs.
		iv_topLeft.setVisibility(View.GONE);
		tv_topLeft.setVisibility(View.VISIBLE);
	}

	private void initViews() {
		fl_index_index = (FrameLayout) findViewById(R.id.fl_index_index);
		fl_index_lookafter = (FrameLayout) findViewById(R.id.fl_index_lookafter);
		fl_index_order = (FrameLayout) findViewById(R.id.fl_index_order);
		fl_index_mine = (FrameLayout) findViewById(R.id.fl_index_mine);

		rb_index = (RadioButton) findViewById(R.id.rb_index);
		rb_lookafter = (RadioButton) findViewById(R.id.rb_lookafter);
		rb_order = (RadioButton) findViewById(R.id.rb_order);
		rb_mine = (RadioButton) findViewById(R.id.rb_mine);

		rb_index.setOnClickListener(this);
		rb_lookafter.setOnClickListener(this);
		rb_order.setOnClickListener(this);
		rb_mine.setOnClickListener(this);
		drawable = this.getResources().getDrawable(
				R.drawable.arrow_down_white);
		// setCompoundDrawables uses the bounds already set on the drawable, so they are fixed here
		// at 80% size. For example, a 20x20 image gives bounds (0,1,16,16), which is 16 wide and
		// 15 tall.
		drawable.setBounds(0, 1, drawable.getMinimumWidth() * 8 / 10,
				drawable.getMinimumHeight() * 8 / 10);
	}
	
	private void initFragments() {
		index_fragment = new Index_Index_Fragment();
		index_lookafter_Fragment = new Index_lookafter_Fragment();
		indext_order_fragment = new Index_order_Fragment();
		indext_mine_fragment = new Index_Mine_Fragment();
	}

	/**
	 * Each case does nothing if its frame is already shown, so tapping the current tab again has
	 * no effect. A fragment that was added earlier is shown again, and its onResume is called
	 * directly to refresh it. The first visit adds the fragment with replace into its own frame.
	 */
	private void whichFragment(int which) {
		switch (which) {
		case 0:
			if (!fl_index_index.isShown()) {
				tv_topLeft.setVisibility(View.VISIBLE);
				// The city label comes from the location bean and is changed by the popup's
				// confirm button.
				tv_topLeft.setText(MyApplication.myApplication.getLocationBean().getUserSelectedCity());
				tv_topLeft.setCompoundDrawables(null, null, drawable, null);
				tv_topLeft.setCompoundDrawablePadding(4);
				tv_topLeft.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceDistrict(tv_topLeft,"城市");
					}
				});

				tv_topTitle.setText("康护家");
				// The scan button is only clickable on the home tab; the other cases clear its
				// listener and hide it.
				iv_topRight.setOnClickListener(this);
				iv_topRight.setVisibility(View.VISIBLE);
				iv_topRight.setImageResource(R.drawable.index_scan);
				showWhichView(View.VISIBLE, View.GONE, View.GONE, View.GONE);
				if (index_fragment.isAdded()) {
					getSupportFragmentManager().beginTransaction().
					show(index_fragment).commit();
					index_fragment.onResume();
				} else
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_index_index, index_fragment)
							.commit();
			}
			break;
		case 1:
			if (!fl_index_lookafter.isShown()) {
				tv_topLeft.setVisibility(View.GONE);
				tv_topTitle.setText("康护时光");
				iv_topRight.setOnClickListener(null);
				iv_topRight.setVisibility(View.GONE);
				showWhichView(View.GONE, View.VISIBLE, View.GONE, View.GONE);
				if (index_lookafter_Fragment.isAdded()) {
					getSupportFragmentManager().beginTransaction().
					show(index_lookafter_Fragment).commit();
					index_lookafter_Fragment.onResume();
				} else
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_index_lookafter, index_lookafter_Fragment)
							.commit();
			}
			break;
		case 2:
			if (!fl_index_order.isShown()) {
				tv_topLeft.setVisibility(View.GONE);
				tv_topTitle.setText("订单");
				iv_topRight.setOnClickListener(null);
				iv_topRight.setVisibility(View.GONE);
				showWhichView(View.GONE, View.GONE, View.VISIBLE, View.GONE);
				if (indext_order_fragment.isAdded()){
					getSupportFragmentManager().beginTransaction().
					show(indext_order_fragment).commit();
					indext_order_fragment.onResume();
				}
				else
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_index_order, indext_order_fragment)
							.commit();
			}
			break;
		case 3:
			if (!fl_index_mine.isShown()) {
				tv_topLeft.setVisibility(View.GONE);
				tv_topTitle.setText("");
				iv_topRight.setOnClickListener(null);
				iv_topRight.setVisibility(View.GONE);
				showWhichView(View.GONE, View.GONE, View.GONE, View.VISIBLE);
				if (indext_mine_fragment.isAdded()) {
					getSupportFragmentManager().beginTransaction().
					show(indext_mine_fragment).commit();
					indext_mine_fragment.onResume();
				} else {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_index_mine, indext_mine_fragment)
							.commit();
				}
			}
			break;
		}
	}

	private void showWhichView(int index, int lookafter, int order, int mine) {
		fl_index_index.setVisibility(index);
		fl_index_lookafter.setVisibility(lookafter);
		fl_index_order.setVisibility(order);
		fl_index_mine.setVisibility(mine);
	}

	@Override
	public void onClick(View v) {
		// Each protected target checks isLogin separately; logged-out taps go to the login screen
		// with this class as "ToActivity".
		Intent intentToLogin = null;// 未登录时跳转到登录页面
		switch (v.getId()) {
		case R.id.rb_index:
			whichFragment(0);
			break;
		case R.id.rb_lookafter:
			if (MyApplication.myApplication.isLogin()) {
				whichFragment(1);
			} else {
				intentToLogin = new Intent(this, Login_Index_Activity.class);
				intentToLogin.putExtra("ToActivity", Index_Activity.class);
				this.startActivity(intentToLogin);
			}
			break;
		case R.id.rb_order:
			if (MyApplication.myApplication.isLogin()) {
				whichFragment(2);
			} else {
				intentToLogin = new Intent(this, Login_Index_Activity.class);
				intentToLogin.putExtra("ToActivity", Index_Activity.class);
				this.startActivity(intentToLogin);
			}
			break;
		case R.id.rb_mine:
			if (MyApplication.myApplication.isLogin()) {
				whichFragment(3);
			} else {
				intentToLogin = new Intent(this, Login_Index_Activity.class);
				intentToLogin.putExtra("ToActivity", Index_Activity.class);
				this.startActivity(intentToLogin);
			}
			break;
		case R.id.iv_topRight:
			if (MyApplication.myApplication.isLogin()) {
				gotoActivity(Index_ScanResult_Activity.class, null);
			} else {
				intentToLogin = new Intent(this, Login_Index_Activity.class);
				intentToLogin.putExtra("ToActivity", Index_Activity.class);
				this.startActivity(intentToLogin);
			}
			break;
		}

	}

	/**
	 * Holds 0 or 1. The first back press sets it to 1 and starts a QuitThread, and a second press
	 * before that thread resets it calls MyApplication.AppExit.
	 */
	private int quitCount = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (quitCount == 1) {
				MyApplication.AppExit();
			} else {
				quitCount++;
				showToast(this, "再点击一次将退出康护家哦！");
				new QuitThread().start();
			}
			// The back key is always consumed, so the default back handling never finishes this
			// activity; other keys return false.
			consume = true;
		}
		return consume;
	}

	/**
	 * Resets quitCount after 2000 ms; the finally block resets it even if the sleep is
	 * interrupted.
	 */
	private class QuitThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				quitCount = 0;
			}

		}
	}
	
	// 切换城市
	private void choiceDistrict(View v,String title) {
		// The popup view and its wheels are built only on the first call and reused afterwards,
		// while a new PopupWindow is made on each call. Because the view is reused, the title
		// passed in is only applied the first time.
		if (popViewCity == null) {
			popViewCity = LayoutInflater.from(context).inflate(
					R.layout.layout_wheel_city, null);
			wheelViewProvince = (WheelView) popViewCity
					.findViewById(R.id.wheelView_1);
			wheelViewCity = (WheelView) popViewCity
					.findViewById(R.id.wheelView_2);
			wheelViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
					MyApplication.myApplication.getmProvinceDatas()));

			// Must run after wheelViewCity is looked up. It fills the city wheel with the first
			// province's cities and sets the initial city name before the user moves anything.
			updateCities(0);

			wheelViewProvince.setVisibleItems(7);
			wheelViewCity.setVisibleItems(7);

			((TextView) popViewCity.findViewById(R.id.tv_title)).setText(title);

			popViewCity.findViewById(R.id.btn_cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							popWin.dismiss();
							// Clearing popWin drops the dismissed window; the next choiceDistrict
							// call creates a new one.
							popWin = null;
						}
					});

			popViewCity.findViewById(R.id.btn_confirm).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							showToast(context, "切换成功");
							// The label is set even for an empty name, but the location bean is
							// only updated when DataUtil.isnotnull accepts the name.
							tv_topLeft.setText(mCurrentCityName);
							if (DataUtil.isnotnull(mCurrentCityName))
								MyApplication.myApplication.getLocationBean()
										.setUserSelectedCity(mCurrentCityName);
							popWin.dismiss();
							popWin = null;
						}
					});

			wheelViewProvince
					.addChangingListener(new OnWheelChangedListener() {
						@Override
						public void onChanged(WheelView wheel, int oldValue,
								int newValue) {
							if (wheel == wheelViewProvince) {
								int pCurrent = wheelViewProvince
										.getCurrentItem();
								// Changing the province reloads the city wheel and resets the city
								// to its first entry.
								updateCities(pCurrent);
							}
						}

					});
			wheelViewCity.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					if (wheel == wheelViewCity) {
						int pCurrent = wheelViewCity.getCurrentItem();
						// The lookup goes through mCurrentProviceName, which updateCities keeps in
						// step with the province wheel. For example, province item 2 and city item
						// 3 give getmCitisDatasMap().get(provinces[2])[3].
						mCurrentCityName = MyApplication.myApplication
								.getmCitisDatasMap().get(mCurrentProviceName)[pCurrent];
					}
				}

			});
		}

		popWin = new PopupWindow(popViewCity, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		// On older Android versions, a PopupWindow only closes on outside touches when it has a
		// background, so an empty BitmapDrawable is set to let setOutsideTouchable work.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.setOutsideTouchable(true);

		// With focusable set to false above, the popup sits at the bottom of the window that holds
		// v, full width and as tall as its content.
		popWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Does nothing when MyApplication has no province array. Otherwise it rebinds the city wheel
	 * to the chosen province's cities and resets both the wheel and mCurrentCityName to index 0.
	 * Confirming without touching the city wheel therefore picks that province's first city.
	 */
	private void updateCities(int pCurrent) {
		if (MyApplication.myApplication.getmProvinceDatas() != null) {
			mCurrentProviceName = MyApplication.myApplication
					.getmProvinceDatas()[pCurrent];
			wheelViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this,
					MyApplication.myApplication.getmCitisDatasMap()
							.get(mCurrentProviceName)));
			wheelViewCity.setCurrentItem(0);
			mCurrentCityName = MyApplication.myApplication.getmCitisDatasMap()
					.get(mCurrentProviceName)[0];
		}
	}
}
