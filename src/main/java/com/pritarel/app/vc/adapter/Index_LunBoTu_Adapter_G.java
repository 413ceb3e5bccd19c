/*
 * Feeds a ViewPager one stretched ImageView per image path given to addAll and loads each with a
 * default placeholder image. Beans given to addAlladvert are kept in a list apart from the paths,
 * and the page count depends only on the paths.
 */
package com.pritarel.app.vc.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.model.bean.LookAfter_RecordDetail_Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器
 * 
 */
public class Index_LunBoTu_Adapter_G extends PagerAdapter implements
		View.OnClickListener {

	private List<String> banners;
	private Activity activity;
	private boolean existHost = false;
	private ArrayList<LookAfter_RecordDetail_Bean> advertList = new ArrayList<LookAfter_RecordDetail_Bean>();

	public Index_LunBoTu_Adapter_G() {
		super();
		banners = new ArrayList<String>();
	}

	public Index_LunBoTu_Adapter_G(Activity activity, boolean existHost) {
		super();
		this.activity = activity;
		this.existHost = existHost;
		banners = new ArrayList<String>();
	}

	/**
	 * A null argument is ignored; otherwise the old paths are dropped and notifyDataSetChanged
	 * makes the pager count the pages again.
	 */
	public void addAll(List<String> elem) {
		if (elem != null) {
			banners.clear();
			banners.addAll(elem);
			notifyDataSetChanged();
		}

	}

	public void addAlladvert(List<LookAfter_RecordDetail_Bean> advertlist) {
		if (advertlist != null) {
			advertList.clear();
			advertList.addAll(advertlist);
		}

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		// With no paths yet this is 0 and the pager shows no pages.
		return banners == null ? 0 : banners.size();
	}

	@Override
	public View instantiateItem(View container, int position) {
		ImageView imageView = new ImageView(container.getContext());
		// The page position is stored as the tag so a click on the view can be traced back to its
		// page.
		imageView.setTag(position);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(this);
		String imagePath = banners.get(position);
		new ImagLoader(container.getContext(), R.drawable.defaultimage)
				.showPic(imagePath, imageView);
		((ViewPager) container).addView(imageView, 0);
		// The view itself is the page key, which is why isViewFromObject compares by identity and
		// destroyItem can remove the object directly.
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onClick(View v) {
		v.getTag();
	}

}
