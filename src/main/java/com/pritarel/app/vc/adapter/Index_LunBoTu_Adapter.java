/*
 * Feeds a ViewPager one stretched ImageView per banner image path and opens a web page for the
 * matching advert when a page is tapped. Image paths (addAll) and advert beans (addAlladvert) sit
 * in two separate lists that are matched only by position. instantiateItem stores each page's
 * position as the view tag, and onClick reads it back. The page count comes from the paths alone,
 * so addAll decides which pages appear, and a tap on a position with no advert does nothing.
 */
package com.pritarel.app.vc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.model.bean.advertBean;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器
 *
 */
public class Index_LunBoTu_Adapter extends PagerAdapter implements View.OnClickListener {

    private List<String> banners;
    private Activity activity;
    private boolean existHost = false;
    /**
     * Filled by addAlladvert; entry i is taken as the advert for banner page i.
     */
    private ArrayList<advertBean> advertList=new ArrayList<advertBean>();
    public Index_LunBoTu_Adapter() {
        super();
        banners = new ArrayList<String>();
    }

    public Index_LunBoTu_Adapter(Activity activity, boolean existHost) {
        super();
        this.activity = activity;
        this.existHost = existHost;
        banners = new ArrayList<String>();
    }

    /**
     * Replaces the paths rather than appending to them; a null list is ignored and the current
     * pages stay. notifyDataSetChanged makes the pager call getCount again.
     */
    public void addAll(List<String> elem){
        if(elem!=null){
            banners.clear();
            banners.addAll(elem);
            notifyDataSetChanged();
        }

    }

    /**
     * Replaces the adverts without notifying the pager, since the page count does not depend on
     * this list.
     */
    public void addAlladvert(List<advertBean> advertlist){
        if(advertlist!=null){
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
        return banners == null ? 0 : banners.size();
    }

    @Override
    public View instantiateItem(View container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // onClick uses this position tag to find the advert; a view without a tag is ignored.
        imageView.setTag(position);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(this);
        String imagePath = banners.get(position);
        new ImagLoader(container.getContext(), R.drawable.defaultimage).showPic(imagePath, imageView);
        ((ViewPager) container).addView(imageView, 0);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        if(v.getTag()!=null){
            int index = (Integer) v.getTag();
            // Guards against having more banners than adverts; with 5 paths and 3 adverts, tapping
            // page 4 (index 3) does nothing.
            if(index<advertList.size()){
                Intent intent=new Intent(activity,Webview_H5Index_Activity.class);
                intent.putExtra("fromActivity", Webview_H5Index_Activity.FromShouYeGuangGao);
                intent.putExtra("advert",advertList.get(index));
                activity.startActivity(intent);
            }

        }
    }

}
