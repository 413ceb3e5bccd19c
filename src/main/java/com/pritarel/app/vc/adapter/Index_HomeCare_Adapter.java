/*
 * Binds home nursing package entries to rows, each showing an image, a name, a price per unit and
 * an introduction, with a buy button that opens the H5 web view for that package. Rows are
 * recycled through a ViewHolder kept in the view tag. The buy listener is set again on every bind
 * so it always refers to the bean at the current position. Login is checked when the button is
 * tapped: users who are not logged in go to the login screen with the web-view class and the same
 * extras.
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
import com.pritarel.app.model.bean.Index_HomeCare_Bean;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.util.ArrayList;

public class Index_HomeCare_Adapter extends BaseAdapter {
    /**
     * Held by reference and not copied, so the rows follow the caller's list once the adapter is
     * notified of a change.
     */
    private ArrayList<Index_HomeCare_Bean> dataList;
    private Context mcontext;
    public Index_HomeCare_Adapter(Context context,ArrayList<Index_HomeCare_Bean> dataList)
    {
        this.mcontext=context;
        this.dataList=dataList;
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, rather than the bean at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final Index_HomeCare_Bean bean=dataList.get(i);
        ViewHolder viewHolder;
        // Only a fresh row is inflated and searched for its child views. A recycled row brings its
        // holder in the tag.
        if(convertView==null)
        {
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mcontext).inflate(R.layout.adapter_index_homecare,null);
            viewHolder.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
            viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tv_prize=(TextView)convertView.findViewById(R.id.tv_prize);
            viewHolder.tv_introduce=(TextView)convertView.findViewById(R.id.tv_introduce);
            viewHolder.tv_buy=(TextView)convertView.findViewById(R.id.tv_buy);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The image URL is the server base plus the logo path, with the default image as the
        // placeholder.
        ImagLoader imagLoader=new ImagLoader(mcontext,R.drawable.defaultimage);
        imagLoader.showPic(Config.getServer() + bean.getLogo_path(),viewHolder.iv_head);
        viewHolder.tv_title.setText(bean.getName()==null?"":bean.getName());
        // Each part becomes empty text when null, and the slash always stays. Price "200" with a
        // null unit shows "200/", and a null price with unit "day" shows "/day".
        viewHolder.tv_prize.setText((bean.getPrice()==null?"":bean.getPrice())+"/"+(bean.getUnit()==null?"":bean.getUnit()));
        viewHolder.tv_introduce.setText(bean.getIntroduction()==null?"":bean.getIntroduction());
        viewHolder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到购买页面
                if(MyApplication.myApplication.isLogin())
                {
                    Intent intent=new Intent(mcontext,Webview_H5Index_Activity.class);
                    intent.putExtra("fromActivity",Webview_H5Index_Activity.FromJiaTingHuLi);
                    // The package is sent by its display name under packageType, and no id is
                    // passed.
                    intent.putExtra("packageType",bean.getName());
                    mcontext.startActivity(intent);
                }
                else
                {
                    Intent intentToLogin = new Intent(mcontext,Login_Index_Activity.class);
                    // The login screen gets the web-view class as its target and the same flag and
                    // package name as the logged-in branch.
                    intentToLogin.putExtra("ToActivity",Webview_H5Index_Activity.class);
                    intentToLogin.putExtra("fromActivity",Webview_H5Index_Activity.FromJiaTingHuLi);
                    intentToLogin.putExtra("packageType",bean.getName());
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
        ImageView iv_head;
        TextView tv_title;
        TextView tv_prize;
        TextView tv_introduce;
        TextView tv_buy;
    }
}
