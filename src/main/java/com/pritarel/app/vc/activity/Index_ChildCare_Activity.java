/*
 * Sets up a static screen: after inflating its layout it sets a fixed title and level label and
 * looks up the pull-to-refresh list view. The click handler is empty.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.pritarel.app.R;
import com.pritarel.app.vc.adapter.Index_ChildcareFirstMonth_Adapter;

public class Index_ChildCare_Activity extends BaseActivity implements
		OnClickListener {
	//公有东西
	private TextView tv_topTitle;
	private Index_ChildcareFirstMonth_Adapter index_ChildcareFirstMonth_Adapter;
	//布局
	private TextView tv_level;
	private PullToRefreshListView pl_childcarefirstmonth_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_childcarefirstmonth);
		// Both init methods call findViewById, so they must run after setContentView has inflated
		// the layout.
		initTitle();
		initViews();
	}

	private void initTitle() {
			tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
			tv_topTitle.setText("育儿保姆");
	}
	private void initViews() {
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_level.setText("育婴师等级");
		pl_childcarefirstmonth_list = (PullToRefreshListView) findViewById(R.id.pl_childcarefirstmonth_list);		
	}

	@Override
	public void onClick(View v) {
	}
}
