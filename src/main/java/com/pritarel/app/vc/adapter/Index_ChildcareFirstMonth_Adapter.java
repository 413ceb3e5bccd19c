/*
 * Binds caregiver records to rows and routes row taps to four actions: ordering, viewing the
 * profile, calling and following. The owning Index_GetDataBase_Activity serves both as the context
 * and as the source of CurActivity, which is read when a tap happens to pick the service-type
 * label sent with each web-view intent. getView recycles rows through a ViewHolder kept in the
 * view tag and rebinds every text and listener for the current position. It also rounds the
 * distance to one decimal. Following is not handled here: for a logged-in user it is passed back
 * through the OnReceiver callback with the row position.
 */
package com.pritarel.app.vc.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.model.bean.Index_GetDataBase_Bean;
import com.pritarel.app.vc.activity.Index_Activity;
import com.pritarel.app.vc.activity.Index_GetDataBase_Activity;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Index_ChildcareFirstMonth_Adapter extends BaseAdapter{
    private ArrayList<Index_GetDataBase_Bean> dataList;
    /**
     * Typed as the concrete activity rather than a Context because the click handlers read its
     * CurActivity field.
     */
    private Index_GetDataBase_Activity activity;
    /**
     * Built once from the activity in the constructor and reused for every inflated row.
     */
    private LayoutInflater inflater;
    /**
     * May be null. A logged-in user's follow tap then does nothing.
     */
    private  OnReceiver onReceiver;
    /**
     * Implemented by the owner to handle a follow tap. It receives only the adapter position, so
     * the receiver must look up the record in its own list.
     */
    public static interface OnReceiver
    {
        public void onPayAttention(int position);
    }
    public Index_ChildcareFirstMonth_Adapter(Index_GetDataBase_Activity activity, ArrayList<Index_GetDataBase_Bean> dataList, OnReceiver onReceiver)
    {
        this.activity=activity;
        this.dataList=dataList;
        inflater=LayoutInflater.from(activity);
        this.onReceiver=onReceiver;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final Index_GetDataBase_Bean bean=dataList.get(position);
        ViewHolder viewHolder;
        // A null convertView means a fresh row: inflate it, look up its fourteen child views once
        // and keep them in the tag for reuse.
        if(convertView==null)
        {
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.adapter_index_childcarefirstmonth,null);
            viewHolder.iv_img=(CircleImageView)convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_starlevel=(TextView)convertView.findViewById(R.id.tv_starlevel);
            viewHolder.tv_age=(TextView)convertView.findViewById(R.id.tv_age);
            viewHolder.tv_workyears=(TextView)convertView.findViewById(R.id.tv_workyears);
            viewHolder.tv_score=(TextView)convertView.findViewById(R.id.tv_score);
            viewHolder.tv_addr=(TextView)convertView.findViewById(R.id.tv_addr);
            viewHolder.tv_phonenumber=(TextView)convertView.findViewById(R.id.tv_phonenumber);
            viewHolder.tv_company=(TextView)convertView.findViewById(R.id.tv_company);
            viewHolder.tv_introduce=(TextView)convertView.findViewById(R.id.tv_introduce);
            viewHolder.tv_prize=(TextView)convertView.findViewById(R.id.tv_prize);
            viewHolder.tv_distance=(TextView)convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_buy=(TextView)convertView.findViewById(R.id.tv_buy);
            viewHolder.iv_guanzhu=(ImageView)convertView.findViewById(R.id.iv_guanzhu);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The image URL is the server base plus the logo path, and the default image is shown as
        // the placeholder.
        ImagLoader imagLoader=new ImagLoader(activity,R.drawable.defaultimage);
        imagLoader.showPic(Config.getServer() + bean.getLogo_path(),viewHolder.iv_img);
        viewHolder.tv_name.setText(bean.getNick_name()==null?"":bean.getNick_name());
        viewHolder.tv_starlevel.setText(bean.getGrade()==null?"":bean.getGrade());
        // The age, experience and score suffixes are always appended. A null value therefore shows
        // only the suffix, while "35" shows as 35 followed by the age suffix.
        viewHolder.tv_age.setText((bean.getAge()==null?"":bean.getAge())+"岁");
        viewHolder.tv_workyears.setText((bean.getWork_experience()==null?"":bean.getWork_experience())+"经验");
        viewHolder.tv_score.setText((bean.getScore()==null?"":bean.getScore())+"分");
        viewHolder.tv_addr.setText(bean.getCity()==null?"":bean.getCity());
        // This row shows the record's user_name, which is also the number the call handler below
        // dials.
        viewHolder.tv_phonenumber.setText(bean.getUser_name()==null?"":bean.getUser_name());
        // A company name that fails DataUtil.isnotnull hides the row with GONE instead of leaving
        // it blank. VISIBLE is set explicitly because a recycled row may still be hidden from an
        // earlier record.
        if(DataUtil.isnotnull(bean.getCompany_name()))
        {
            viewHolder.tv_company.setVisibility(View.VISIBLE);
            viewHolder.tv_company.setText(bean.getCompany_name());
        }
        else
        {
            viewHolder.tv_company.setVisibility(View.GONE);
        }
        viewHolder.tv_introduce.setText(bean.getGood_at()==null?"":bean.getGood_at());

        // The currency sign and the per-month suffix wrap the price even when the price is null.
        viewHolder.tv_prize.setText("￥"+(bean.getPrice()==null?"":bean.getPrice())+"元/月");
        BigDecimal bd=null;
        // Rounds half up to one decimal: 1.26 becomes 1.3 and shows as "1.3km", and 0.04 becomes
        // 0.0. If the value cannot be made into a BigDecimal, the exception is caught and the
        // distance shows as empty text.
        try {
            bd=new BigDecimal(bean.getDistance());
            bd=bd.setScale(1,BigDecimal.ROUND_HALF_UP);
        }catch (Exception e)
        {
            bd=null;
        }
        viewHolder.tv_distance.setText(bd==null?"":(bd+"km"));
        // Order button: uses the order flag and puts the whole record in the intent, which needs
        // its type to be Serializable or Parcelable.
        viewHolder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MyApplication.myApplication.isLogin())
                {
                    Intent intent=new Intent(activity,Webview_H5Index_Activity.class);
                    intent.putExtra("fromActivity",Webview_H5Index_Activity.FromGetDataBaseXiaDan);
                    intent.putExtra("getDataBaseBean",bean);//服务基类
                    // If CurActivity matches none of the three constants, no serverType extra is
                    // added and the web view gets only the flag and the record.
                    if(activity.CurActivity==Index_GetDataBase_Activity.ChildCareFirstMonth)//activity.CurActivity==1月嫂母婴  activity.CurActivity==2育儿保姆  activity.CurActivity==3老病陪护
                    {
                        intent.putExtra("serverType","月嫂母婴");
                    }
                    else if(activity.CurActivity==Index_GetDataBase_Activity.ChildCare)
                    {
                        intent.putExtra("serverType","育儿保姆");
                    }
                    else if(activity.CurActivity==Index_GetDataBase_Activity.OldCare)
                    {
                        intent.putExtra("serverType","老病陪护");
                    }
                    activity.startActivity(intent);
                }
                else
                {
                    Intent intentToLogin = new Intent(activity,Login_Index_Activity.class);
                    // The login screen gets the web-view class as its target along with the same
                    // flag, record and label as the logged-in branch.
                    intentToLogin.putExtra("ToActivity",Webview_H5Index_Activity.class);
                    intentToLogin.putExtra("fromActivity",Webview_H5Index_Activity.FromGetDataBaseXiaDan);
                    intentToLogin.putExtra("getDataBaseBean",bean);//服务基类
                    if(activity.CurActivity==Index_GetDataBase_Activity.ChildCareFirstMonth)//activity.CurActivity==1月嫂母婴  activity.CurActivity==2育儿保姆  activity.CurActivity==3老病陪护
                    {
                        intentToLogin.putExtra("serverType","月嫂母婴");
                    }
                    else if(activity.CurActivity==Index_GetDataBase_Activity.ChildCare)
                    {
                        intentToLogin.putExtra("serverType","育儿保姆");
                    }
                    else if(activity.CurActivity==Index_GetDataBase_Activity.OldCare)
                    {
                        intentToLogin.putExtra("serverType","老病陪护");
                    }
                    activity.startActivity(intentToLogin);
                }
            }
        });
        // The number dialled is user_name, the same text shown in tv_phonenumber. ACTION_CALL
        // places the call directly rather than opening the dialer, and it needs the CALL_PHONE
        // permission; without it the dialer opens instead.
        viewHolder.tv_phonenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1=new Intent();
                // The permission is checked on each tap, so a permission granted after the row was
                // drawn takes effect without rebinding.
                i1.setAction(activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                // The dial URI is built from user_name, so a null value becomes "tel:null" through
                // string concatenation.
                i1.setData(Uri.parse("tel:"+bean.getUser_name()));
                activity.startActivity(i1);
            }
        });
        viewHolder.iv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关注
                if(MyApplication.myApplication.isLogin())
                {
                    // The position is the one captured at bind time for this row, and it is passed
                    // on only when a receiver was supplied.
                    if(onReceiver!=null)onReceiver.onPayAttention(position);
                }
                else
                {
                    Intent intentToLogin=new Intent(activity,Login_Index_Activity.class);
                    // This login intent targets the index activity and carries no position or
                    // record, so the follow itself is not repeated after logging in.
                    intentToLogin.putExtra("ToActivity",Index_Activity.class);
                    activity.startActivity(intentToLogin);
                }
            }
        });
        // Tapping the row itself opens the profile flag instead of the order flag. The label and
        // login routing are otherwise the same as for the order button.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MyApplication.myApplication.isLogin())
                {
                    Intent intent=new Intent(activity,Webview_H5Index_Activity.class);
                    intent.putExtra("fromActivity",Webview_H5Index_Activity.FromGetDataBaseJianLi);
                    intent.putExtra("getDataBaseBean",bean);//服务基类
                    if(activity.CurActivity==Index_GetDataBase_Activity.ChildCareFirstMonth)//activity.CurActivity==1月嫂母婴  activity.CurActivity==2育儿保姆  activity.CurActivity==3老病陪护
                    {
                        intent.putExtra("serverType","月嫂母婴");
                    }
                    else if(activity.CurActivity==Index_GetDataBase_Activity.ChildCare)
                    {
                        intent.putExtra("serverType","育儿保姆");
                    }
                    else if(activity.CurActivity==Index_GetDataBase_Activity.OldCare)
                    {
                        intent.putExtra("serverType","老病陪护");
                    }
                    activity.startActivity(intent);
                }
                else
                {
                    Intent intentToLogin = new Intent(activity,Login_Index_Activity.class);
                    // As in the order button's login branch, the target class and every extra are
                    // passed along so the login route loses nothing.
                    intentToLogin.putExtra("ToActivity",Webview_H5Index_Activity.class);
                    intentToLogin.putExtra("fromActivity",Webview_H5Index_Activity.FromGetDataBaseJianLi);
                    intentToLogin.putExtra("getDataBaseBean",bean);//服务基类
                    if(activity.CurActivity==Index_GetDataBase_Activity.ChildCareFirstMonth)//activity.CurActivity==1月嫂母婴  activity.CurActivity==2育儿保姆  activity.CurActivity==3老病陪护
                    {
                        intentToLogin.putExtra("serverType","月嫂母婴");
                    }
                    else if(activity.CurActivity==Index_GetDataBase_Activity.ChildCare)
                    {
                        intentToLogin.putExtra("serverType","育儿保姆");
                    }
                    else if(activity.CurActivity==Index_GetDataBase_Activity.OldCare)
                    {
                        intentToLogin.putExtra("serverType","老病陪护");
                    }
                    activity.startActivity(intentToLogin);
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
        CircleImageView iv_img;
        TextView tv_name;
        TextView tv_starlevel;
        TextView tv_age;
        TextView tv_workyears;
        TextView tv_score;
        TextView tv_addr;
        TextView tv_phonenumber;
        TextView tv_company;
        TextView tv_introduce;
        TextView tv_prize;
        TextView tv_distance;
        TextView tv_buy;
        ImageView iv_guanzhu;
    }
}
