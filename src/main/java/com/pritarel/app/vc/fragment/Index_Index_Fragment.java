/*
 * Builds the home screen: a grid of service tiles, a phone row, two help links, and an
 * auto-scrolling banner. The banner appears only when the application object already holds a
 * non-empty advert list. Otherwise the pager is never set, and the resume and pause hooks skip it.
 * Each click is routed by view id. Most tiles open a screen directly. Three tiles share one
 * activity and are told apart by a numeric type and a title. The home-health and system-notice
 * tiles require login, and send the user to the login screen with an Index_Activity target when
 * not logged in.
 */
package com.pritarel.app.vc.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.autoScrollViewPager.AutoScrollViewPager;
import com.common.views.percent.PercentRelativeLayout;
import com.common.views.viewpagerindicator.CirclePageIndicator;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.MyLog;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Index_HomeCare_Activity;
import com.pritarel.app.vc.activity.Index_LookAfterPackage_Activity;
import com.pritarel.app.vc.activity.Index_Oldmanservice_Activity;
import com.pritarel.app.vc.activity.Index_SystemNotice_Activity;
import com.pritarel.app.vc.activity.Index_hospitalcare_Activity;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.vc.activity.index_ChildCareFirstMonth_Activity;
import com.pritarel.app.vc.adapter.Index_LunBoTu_Adapter;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.util.ArrayList;

/**
 * 首页Fragment
 *
 */
public class Index_Index_Fragment extends BaseFragment implements View.OnClickListener{
    private AutoScrollViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private ImageView iv_discover_banner;
    private Index_LunBoTu_Adapter lunBoTuAdapter;
    private ArrayList<String> bannerList = new ArrayList<String>();
    /**
     * This is the delay passed to the banner pager's setInterval between automatic page turns.
     */
    private static final int BANNER_INTERVAL = 5000;

    private FrameLayout fl_hospitalcare,fl_homecare,fl_childcarefirstmonth,fl_childcare,fl_oldcare,fl_oldmanservice,fl_lookafterpackage,fl_homehealth,fl_systemnotice;
    private PercentRelativeLayout rl_phone;
    private TextView tv_question,tv_service;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_index, null);
        initViews(view);
        // The banners are set up after the click targets, from the same inflated view.
        initBanaers(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mViewPager stays null when there were no adverts, so both lifecycle hooks check it
        // before touching the scroller.
        if(mViewPager != null){
            mViewPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面不可见时停止轮播，回到页面时在onResume中重新开始
        if(mViewPager != null){
            mViewPager.stopAutoScroll();
        }
    }

    /**
     * When there are no adverts, none of the banner views are looked up or changed, and the static
     * banner image stays visible.
     */
    private void initBanaers(View view){
        if(MyApplication.myApplication.getAdverList() != null && MyApplication.myApplication.getAdverList().size() > 0){
            iv_discover_banner = (ImageView) view
                    .findViewById(R.id.iv_discover_banner);
            mViewPager = (AutoScrollViewPager) view.findViewById(R.id.vp_index_viewpaper);
            mIndicator = (CirclePageIndicator) view.findViewById(R.id.vp_index_indicator);
            lunBoTuAdapter = new Index_LunBoTu_Adapter(getActivity(),true);
            // bannerList is a field that outlives the view. Clearing it stops a recreated view
            // from showing each banner twice.
            bannerList.clear();
            for(int i = 0 ;i<MyApplication.myApplication.getAdverList().size();i++){
                // Each image URL is the configured server base followed by the advert's logo path,
                // kept in the same order as the advert list.
                bannerList.add(Config.getServer() + MyApplication.myApplication.getAdverList().get(i).getLogoPath());

                MyLog.i("test","url:"+ "http://203.0.113.10:8999"+MyApplication.myApplication.getAdverList().get(i).getLogoPath());
            }
            // The URL list and the advert list are handed to the adapter in the same order, so
            // index i in one matches index i in the other.
            lunBoTuAdapter.addAll(bannerList);
            lunBoTuAdapter.addAlladvert(MyApplication.myApplication.getAdverList());
            // The static image is hidden only once real banners are available to replace it.
            iv_discover_banner.setVisibility(View.GONE);
            mViewPager.setAdapter(lunBoTuAdapter);
            mViewPager.setInterval(BANNER_INTERVAL);
            mViewPager.startAutoScroll();// 开始自动滚动
            // The indicator is bound after the adapter is set, so it reads the final page count.
            mIndicator.setViewPager(mViewPager);
        }
    }
    /**
     * Every tile, the phone row and both text links share this fragment as their click listener.
     * An id that has no case in onClick does nothing.
     */
    private void initViews(View view){
        fl_hospitalcare = (FrameLayout) view
                .findViewById(R.id.fl_hospitalcare);
        fl_hospitalcare.setOnClickListener(this);
        fl_homecare = (FrameLayout) view
                .findViewById(R.id.fl_homecare);
        fl_homecare.setOnClickListener(this);
        fl_childcarefirstmonth = (FrameLayout) view
                .findViewById(R.id.fl_childcarefirstmonth);
        fl_childcarefirstmonth.setOnClickListener(this);
        fl_childcare = (FrameLayout) view
                .findViewById(R.id.fl_childcare);
        fl_childcare.setOnClickListener(this);
        fl_oldcare = (FrameLayout) view
                .findViewById(R.id.fl_oldcare);
        fl_oldcare.setOnClickListener(this);
        fl_oldmanservice = (FrameLayout) view
                .findViewById(R.id.fl_oldmanservice);
        fl_oldmanservice.setOnClickListener(this);
        fl_lookafterpackage = (FrameLayout) view
                .findViewById(R.id.fl_lookafterpackage);
        fl_lookafterpackage.setOnClickListener(this);
        fl_homehealth = (FrameLayout) view
                .findViewById(R.id.fl_homehealth);
        fl_homehealth.setOnClickListener(this);
        fl_systemnotice = (FrameLayout) view
                .findViewById(R.id.fl_systemnotice);
        fl_systemnotice.setOnClickListener(this);
        rl_phone = (PercentRelativeLayout) view
                .findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
        tv_question = (TextView) view.findViewById(R.id.tv_question);
        tv_question.setOnClickListener(this);
        tv_service = (TextView) view.findViewById(R.id.tv_service);
        tv_service.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.fl_hospitalcare:
                gotoActivity(getActivity(), Index_hospitalcare_Activity.class, null);
                break;
            case R.id.fl_homecare:
                gotoActivity(getActivity(), Index_HomeCare_Activity.class, null);
                break;
            // The three tiles open the same activity. They differ only in the type value (1, 2 or
            // 3) and the title shown.
            case R.id.fl_childcarefirstmonth:
                Intent intentYueSao = new Intent(getActivity(), index_ChildCareFirstMonth_Activity.class);
                intentYueSao.putExtra("type", 1);
                intentYueSao.putExtra("title", "月嫂母婴");
                getActivity().startActivity(intentYueSao);
                break;
            case R.id.fl_childcare:
                Intent intentBaoMu = new Intent(getActivity(), index_ChildCareFirstMonth_Activity.class);
                intentBaoMu.putExtra("type", 2);
                intentBaoMu.putExtra("title", "育儿保姆");
                getActivity().startActivity(intentBaoMu);
                break;
            case R.id.fl_oldcare:
                Intent intentHuLi = new Intent(getActivity(), index_ChildCareFirstMonth_Activity.class);
                intentHuLi.putExtra("type", 3);
                intentHuLi.putExtra("title", "老病陪护");
                getActivity().startActivity(intentHuLi);
                break;
            case R.id.fl_lookafterpackage:
                gotoActivity(getActivity(), Index_LookAfterPackage_Activity.class, null);
                break;
            case R.id.fl_oldmanservice:
                gotoActivity(getActivity(), Index_Oldmanservice_Activity.class, null);
                break;

            case R.id.fl_homehealth:
                // If not logged in, the user goes to the login screen with Index_Activity as the
                // target. The same fromActivity tag the web view would have received is passed
                // along too.
                if(MyApplication.myApplication.isLogin()){
                    Intent intent = new Intent(getActivity(), Webview_H5Index_Activity.class);
                    intent.putExtra("fromActivity", Webview_H5Index_Activity.FromJiaTingJianKangDingZhi);
                    startActivity(intent);
                }else{
                    Intent intentjiankangdingzhi = new Intent(getActivity(), Login_Index_Activity.class);
                    intentjiankangdingzhi.putExtra("ToActivity",
                            Index_Activity.class);
                    intentjiankangdingzhi.putExtra("fromActivity", Webview_H5Index_Activity.FromJiaTingJianKangDingZhi);
                    startActivity(intentjiankangdingzhi);
                }
                break;


            case R.id.fl_systemnotice:
                // Unlike the home-health branch, the logged-out path here passes only the
                // ToActivity extra.
                if (MyApplication.myApplication.isLogin()) {
                    gotoActivity(getActivity(), Index_SystemNotice_Activity.class, null);
                } else {
                    Intent intentToLogin = new Intent(getActivity(), Login_Index_Activity.class);
                    intentToLogin.putExtra("ToActivity",
                            Index_Activity.class);
                    getActivity().startActivity(intentToLogin);
                }
                break;
            case R.id.rl_phone:
                // ACTION_CALL places the call without the dialer's confirmation. It needs the
                // CALL_PHONE permission (startActivity throws SecurityException without it), so the
                // dialer opens instead when it is not granted.
                Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000001"));
                if (getActivity().checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    intent.setAction(Intent.ACTION_DIAL);
                getActivity().startActivity(intent);
                break;
            // The two help links open the same web view activity and differ only in the
            // fromActivity constant they pass.
            case R.id.tv_question:
                Intent intent2 = new Intent(getActivity(), Webview_H5Index_Activity.class);
                intent2.putExtra("fromActivity", Webview_H5Index_Activity.FromChangJianWenTi);
                getActivity().startActivity(intent2);
                break;
            case R.id.tv_service:
                Intent intent3 = new Intent(getActivity(), Webview_H5Index_Activity.class);
                intent3.putExtra("fromActivity", Webview_H5Index_Activity.FromFuWuChengNuo);
                getActivity().startActivity(intent3);
                break;
        }
    }
}
