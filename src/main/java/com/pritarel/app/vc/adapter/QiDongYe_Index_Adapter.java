/*
 * Pager adapter that shows one page for each view in the list it is given. It adds the view to the
 * ViewPager when a page is created and removes it when the page is destroyed. The same View
 * objects are reused each time, and a view can have only one parent at a time.
 */
package com.pritarel.app.vc.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 引导页适配器：每页显示传入的一个 View
 */
public class QiDongYe_Index_Adapter extends PagerAdapter {
	private ArrayList<View> mListViews;

	public QiDongYe_Index_Adapter(ArrayList<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return mListViews == null ? 0 : mListViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = mListViews.get(position);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
