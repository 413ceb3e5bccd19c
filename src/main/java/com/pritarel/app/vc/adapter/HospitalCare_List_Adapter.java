/*
 * Binds hospital escort service entries from the caller's list to rows and gives each row a buy
 * button that opens the H5 web view for that entry. getView either inflates a new row and caches
 * its child views in a ViewHolder stored as the view tag, or reuses a recycled row's holder. It
 * then rebinds the image, text and click listener for the current position. Login is checked when
 * the button is tapped, not when the row is drawn, so the same row can lead to the web view or to
 * the login screen.
 */
package com.pritarel.app.vc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.model.bean.HospitalCare_List_Bean;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.util.ArrayList;

/**
 * 医院陪护服务列表
 */
public class HospitalCare_List_Adapter extends BaseAdapter{
    /**
     * Used to inflate rows, to build the image loader and to start activities from the click
     * handlers.
     */
    private Context mcontext;
    /**
     * Stored by reference, so changes the caller makes to this list show in the rows after the
     * adapter is notified.
     */
    private ArrayList<HospitalCare_List_Bean> dataList;
    public HospitalCare_List_Adapter(Context context,ArrayList<HospitalCare_List_Bean> dataList)
    {
        mcontext=context;
        this.dataList=dataList;
    }
    @Override
    public int getCount() {
        // Read on every call, so the row count follows the list's current size and an empty list
        // shows no rows.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HospitalCare_List_Bean bean=dataList.get(position);
        ViewHolder viewHolder;
        // A null convertView means the list has no row to recycle, so one is inflated and its
        // child views are looked up once. Otherwise the holder saved in the tag is reused.
        if(convertView==null)
        {
            viewHolder=new ViewHolder();
            // With a null parent the layout is inflated without being attached, and the list adds
            // it itself when getView returns.
            convertView= LayoutInflater.from(mcontext).inflate(R.layout.adapter_hospitalcare_list,null);
            viewHolder.iv_hospital=(ImageView)convertView.findViewById(R.id.iv_hospital);
            viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_number=(TextView)convertView.findViewById(R.id.tv_number);
            viewHolder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
            viewHolder.tv_buy=(TextView)convertView.findViewById(R.id.tv_buy);
            // The tag is what lets the else branch cast the holder back, so any convertView passed
            // in must have been produced by this method.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The URL is the server base with the logo path appended. A null path turns into the text
        // "null" by string concatenation, and the default head icon is the placeholder.
        ImagLoader imagLoader=new ImagLoader(mcontext,R.drawable.default_head_icon);
        imagLoader.showPic(Config.getServer() + bean.getLogo_path(), viewHolder.iv_hospital);
        // Null fields become empty text instead of "null". The phone and address rows keep their
        // fixed prefix even when the value is empty.
        viewHolder.tv_title.setText(bean.getHospital_name()==null?"":bean.getHospital_name());
        viewHolder.tv_name.setText(bean.getCompany_name()==null?"":bean.getCompany_name());
        viewHolder.tv_number.setText("电话："+(bean.getPhone()==null?"":bean.getPhone()));
        viewHolder.tv_address.setText("地址："+(bean.getAddress()==null?"":bean.getAddress()));

        // Set again on every bind, so a recycled row's button refers to the bean at its current
        // position, not the one it first showed.
        viewHolder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MyApplication.myApplication.isLogin())
                {
                    Intent intent=new Intent(mcontext,Webview_H5Index_Activity.class);
                    // The web view gets the entry-type flag, the entry id and a fixed service-type
                    // label, the same three values the login branch passes on.
                    intent.putExtra("fromActivity",Webview_H5Index_Activity.FromYiYuanPeiHuOrYangLaoFuwu);
                    intent.putExtra("id",bean.getId());
                    intent.putExtra("fuwuType","医院陪护");
                    mcontext.startActivity(intent);
                }
                else
                {
                    Intent intentToLogin = new Intent(mcontext,Login_Index_Activity.class);
                    // The login screen receives the web-view class as its target along with the
                    // same three extras, so nothing from this entry is lost by taking the login
                    // route.
                    intentToLogin.putExtra("ToActivity",Webview_H5Index_Activity.class);
                    intentToLogin.putExtra("fromActivity",Webview_H5Index_Activity.FromYiYuanPeiHuOrYangLaoFuwu);
                    intentToLogin.putExtra("id",bean.getId());
                    intentToLogin.putExtra("fuwuType","医院陪护");
                    mcontext.startActivity(intentToLogin);
                }
            }
        });
        return convertView;
    }
    /**
     * Fields are package-private and filled only in getView's inflate branch.
     */
    public static final class ViewHolder
    {
        ImageView iv_hospital;
        TextView tv_title;
        TextView tv_name;
        TextView tv_number;
        TextView tv_address;
        TextView tv_buy;
    }
}
