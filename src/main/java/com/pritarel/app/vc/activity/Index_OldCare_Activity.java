/*
 * Opens the 老病陪护 screen on the activity_index_childcarefirstmonth layout, sets the title, relabels
 * the layout's level text and looks up its pull-to-refresh list.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.R;
import com.pritarel.app.vc.adapter.Index_ChildcareFirstMonth_Adapter;

/**
 * 老病陪护
 */
public class Index_OldCare_Activity extends BaseActivity implements View.OnClickListener{

	/**控件变量**/
	private TextView tv_topTitle;
	private TextView tv_level;
	private PullToRefreshListView pl_childcarefirstmonth_list;
	
	/**Adapter**/
	private Index_ChildcareFirstMonth_Adapter index_ChildcareFirstMonth_Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_childcarefirstmonth);
		initTitle();
		initViews();
	}

	/**
	 * 初始化头部
	 */
	private void initTitle() {
		tv_topTitle = (TextView)findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("老病陪护");
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		tv_level = (TextView)findViewById(R.id.tv_level);
		// On this screen the shared layout's level label names nurse grades (康护师等级).
		tv_level.setText("康护师等级");
		pl_childcarefirstmonth_list = (PullToRefreshListView)findViewById(R.id.pl_childcarefirstmonth_list);
	}

	/**
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
