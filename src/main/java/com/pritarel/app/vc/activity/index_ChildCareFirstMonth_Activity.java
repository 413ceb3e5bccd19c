/*
 * Caregiver list screen for one service category, chosen by the intent's "type" extra. It offers
 * text search, price and distance sorting, a grade filter and paging by pull-to-refresh. Each
 * control writes query state inherited from Index_GetDataBase_Activity (CurContent, CurSort,
 * CurGrade) and then calls getDatas with the page number kept here. initGetIntent must run before
 * initViews, because the category it sets decides the labels in initViews.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshBase;
import com.pritarel.app.R;
import com.pritarel.app.common.util.FilterPopupView;

public class index_ChildCareFirstMonth_Activity extends Index_GetDataBase_Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private EditText et_content;// 搜索框
	private TextView tv_search;// 搜索按钮
	private LinearLayout ll_choice;
	private PopupWindow popupWindow;// 筛选栏
	/**
	 * Page for the next getDatas call. Every action except pull-up resets it to 1.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGetIntent();
		initViews();
	}

	// 接收数据
	private void initGetIntent() {
		// A missing type gives -1, which toasts an error and finishes the screen. Any other value
		// loads the grade list used by the filter popup.
		CurActivity = getIntent().getIntExtra("type", -1);
		tv_topTitle.setText(getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title"));
		if (CurActivity == -1) {
			showToast(this, "加载错误");
			finishMySelf(this);
		} else {
			initDatas();
		}
	}

	private void initDatas() {
		// 获取等级筛选条件
		getGradeList(CurActivity);
	}

	// 初始化界面
	private void initViews() {

		et_content = (EditText) findViewById(R.id.et_content);
		tv_search = (TextView) findViewById(R.id.tv_search);
		ll_choice = (LinearLayout) findViewById(R.id.ll_choice);
		// 设置监听器
		tv_search.setOnClickListener(this);
		fl_prize.setOnClickListener(this);
		fl_distance.setOnClickListener(this);
		fl_level.setOnClickListener(this);
		// 选择类别
		if (CurActivity != -1) {
			// The category changes only the level label and the search hint. A value matching none
			// of the three cases keeps the layout's defaults.
			switch (CurActivity) {
			case ChildCareFirstMonth:
				tv_level.setText("月嫂等级");
				et_content.setHint("希望月嫂擅长服务");
				break;
			case ChildCare:
				tv_level.setText("育婴师等级");
				et_content.setHint("希望育婴师擅长服务");
				break;
			case OldCare:
				tv_level.setText("康护师等级");
				et_content.setHint("希望康护师擅长服务");
				break;
			}

		}
		pl_childcarefirstmonth_list.setOnRefreshListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			CurContent = et_content.getText().toString();
			showDlg();
			getDatas(page = 1);
			break;
		
		case R.id.fl_prize:// 价格排序
			clickSort(Frame_Prize);
			// Tapping price switches price_a to price_d and sets price_a from any other value. For
			// example, coming from distance_d, one tap gives price_a and the next gives price_d.
			// CurSort must not be null here.
			if (CurSort.equals("price_a")) {
				CurSort = "price_d";
			} else {
				CurSort = "price_a";
			}
			getDatas(page = 1);
			break;
		case R.id.fl_distance:// 距离排序
			clickSort(Frame_Distance);
			if (CurSort.equals("distance_a")) {
				CurSort = "distance_d";
			} else {
				CurSort = "distance_a";
			}
			getDatas(page = 1);
			break;
		case R.id.fl_level:
			clickSort(Frame_Level);
			// 等级
			popupWindow = FilterPopupView.getFilterPopupView(this, hasClazzNameList, "1", R.layout.item_list_single_string_mainbg, R.id.layout_string, R.id.tv_string, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_level.setText(((TextView) v).getText().toString());
					// The tapped text becomes both the visible level label and the grade filter
					// before the list reloads from page 1.
					CurGrade = ((TextView) v).getText().toString();
					getDatas(page = 1);
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();// 销毁popu弹框
					}
				}
			}, ll_choice.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.showAsDropDown(ll_choice);
			break;

		default:
			break;
		}

	}

	// 点击排序栏
	private void clickSort(int clickframe) {
		changTextColor(clickframe);
		switch (clickframe) {
		}
	}
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getDatas(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next page, for example page 2 after the first pull-up. Search, sort and filter
		// state are left unchanged.
		page++;
		getDatas(page);

	}


}
