/*
 * Lists the user's followed service providers, one item_lv_attention row per
 * Mine_MyAttention_Bean. The flag passed at construction decides which fields are hidden, which
 * extra text is filled, and which identity label goes to the booking page. Because flag is only
 * set in the constructor, the visibility set when a view is inflated still holds when that view is
 * recycled. Each row wires three actions: cancelling the follow is handed to OnReceiver with the
 * row position, tapping the phone text starts a call or the dialer, and the booking button opens
 * Webview_H5Index_Activity.
 */
package com.pritarel.app.vc.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.model.bean.Mine_MyAttention_Bean;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.util.List;

/**
 * @desc 我的关注适配器
 */
@SuppressLint("InflateParams")
public class MyAttentionAdapter extends BaseAdapter {
    private Activity activity;
    private String flag;
    private List<Mine_MyAttention_Bean> list;
    private LayoutInflater inflater;
    /**
     * Optional callback; when it is null, tapping the cancel icon does nothing.
     */
    private OnReceiver onReceiver;

    public MyAttentionAdapter(Activity activity, String flag,
                              List<Mine_MyAttention_Bean> list, OnReceiver onReceiver) {
        this.activity = activity;
        this.flag = flag;
        this.list = list;
        this.onReceiver = onReceiver;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; code that needs the data reads the list it
        // passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_attention, null);
            holder = new ViewHolder();
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_work = (TextView) convertView.findViewById(R.id.tv_work);
            holder.iv_cancelAttention = (ImageView) convertView.findViewById(R.id.iv_cancelAttention);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.layout_distance = convertView.findViewById(R.id.layout_distance);
            holder.btn_order = (Button) convertView.findViewById(R.id.btn_order);
            convertView.setTag(holder);
            // 设置布局
            switch (flag) {
                case "attention_matron":
                    holder.layout_distance.setVisibility(View.INVISIBLE);
                    holder.tv_company.setVisibility(View.GONE);
                    break;
                case "attention_look_after":
                    holder.layout_distance.setVisibility(View.INVISIBLE);
                    holder.tv_company.setVisibility(View.GONE);
                    break;
                case "attention_pbce":
                    holder.layout_distance.setVisibility(View.INVISIBLE);
                    holder.tv_company.setVisibility(View.GONE);
                    break;
                case "attention_nurse":
                    holder.tv_address.setVisibility(View.GONE);
                    holder.layout_distance.setVisibility(View.GONE);
                    holder.tv_company.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Looked up on every call, so a recycled view is refilled with this position's data.
        final Mine_MyAttention_Bean bean = list.get(position);
        ImagLoader imageLoader = new ImagLoader(activity, R.drawable.default_head_icon);
        imageLoader.showPic(Config.getServer() + bean.getLogo_path(), holder.iv_head);

        holder.tv_name.setText(bean.getNick_name());
        holder.tv_level.setText(bean.getGrade());
        holder.tv_phone.setText(bean.getUser_name());
        holder.tv_company.setText("公司名未传过来");
        holder.tv_intro.setText(bean.getServices());
        // Example: a price of 3000 gives "¥ 3000元/月".
        holder.tv_price.setText("¥ " + bean.getPrice() + "元/月");
        holder.tv_distance.setText("未传距离");
        // Only these two flags fill the address and work lines; for the other flags tv_address and
        // tv_work keep their layout text. Example for attention_look_after: age 45, experience
        // "5年" and score 4.8 give "45岁\t5年工作经验\t4.8分".
        switch (flag) {
            case "attention_look_after":
                holder.tv_address.setText(bean.getCity());
                holder.tv_work.setText(bean.getAge() + "岁\t" + bean.getWork_experience() + "工作经验\t" + bean.getScore() + "分");
                break;
            case "attention_nurse":
                holder.tv_work.setText(bean.getWork_experience() + "工作经验\t" + bean.getScore() + "分");
                break;
        }
        // 取消关注
        holder.iv_cancelAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReceiver != null) {
                    // The adapter does not remove the item itself; any change to the list is left
                    // to the receiver.
                    onReceiver.onCancelAttention(position);
                }
            }
        });

        // 点击可拨打电话
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent();
                // The CALL action places the call directly and needs the CALL_PHONE permission at
                // run time; without it the dialer opens instead. The number dialed is user_name, the
                // same value shown in tv_phone.
                i1.setAction(activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? "android.intent.action.CALL" : Intent.ACTION_DIAL);
                i1.setData(Uri.parse("tel:" + bean.getUser_name()));
                activity.startActivity(i1);
            }
        });

        // 预约
        holder.btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking page receives the origin marker, the provider id and an identity
                // label chosen from flag.
                Intent intent = new Intent(activity, Webview_H5Index_Activity.class);
                intent.putExtra("fromActivity", Webview_H5Index_Activity.FromWoDeGuanZhu);
                intent.putExtra("id", bean.getId());
                switch (flag) {
                    case "attention_matron":
                        intent.putExtra("identity", "月嫂");
                        break;
                    case "attention_look_after":
                        intent.putExtra("identity", "康护师");
                        break;
                    case "attention_pbce":
                        intent.putExtra("identity", "育婴师");
                        break;
                    case "attention_nurse":
                        intent.putExtra("identity", "护士");
                        break;
                    // An unknown flag adds no identity extra, and the page still opens.
                    default:
                        break;
                }
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    public interface OnReceiver {
        void onCancelAttention(int position);
    }

    class ViewHolder {
        TextView tv_distance;
        TextView tv_intro;
        TextView tv_company;
        TextView tv_phone;
        TextView tv_level;
        TextView tv_name;
        TextView tv_address;
        TextView tv_price;
        TextView tv_work;
        ImageView iv_cancelAttention;
        ImageView iv_head;
        View layout_distance;
        Button btn_order;
    }
}
