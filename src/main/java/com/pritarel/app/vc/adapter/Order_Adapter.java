/*
 * Shows the user's orders in item_lv_order rows, one per Order_Bean. Two inputs set a row's
 * controls, in this order: the flag given at construction sets the company label and operator
 * button for the whole list. Then the bean's status code sets the status text and pay button, and
 * can hide the operator button again. Tapping the operator button hands the position to
 * OnReceiver. The pay button and the row itself both open Webview_H5Index_Activity for the order,
 * and the pay button also adds a "dibu" extra of "0".
 */
package com.pritarel.app.vc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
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
import com.pritarel.app.model.bean.Order_Bean;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.util.List;

/**
 * @desc 我的订单适配器
 */
@SuppressLint("InflateParams")
public class Order_Adapter extends BaseAdapter {
    private Activity activity;
    private String flag;
    private List<Order_Bean> list;
    private LayoutInflater inflater;
    private OnReceiver onReceiver;

    public Order_Adapter(Activity activity, String flag, List<Order_Bean> list, OnReceiver onReceiver) {
        this.activity = activity;
        this.flag = flag;
        this.list = list;
        this.onReceiver = onReceiver;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are shown.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = inflater.inflate(R.layout.item_lv_order, null);
            holder = new ViewHolder();
            holder.tv_subjectName = (TextView) convertView.findViewById(R.id.tv_subjectName);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tv_orderInfo = (TextView) convertView.findViewById(R.id.tv_orderInfo);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_itemSubjectName = (TextView) convertView.findViewById(R.id.tv_itemSubjectName);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.btn_operator = (Button) convertView.findViewById(R.id.btn_operator);
            holder.btn_zhifu = (Button) convertView.findViewById(R.id.btn_zhifu);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据不同订单状态设置布局
        switch (flag) {
            case "order_underway":
                holder.tv_company.setVisibility(View.VISIBLE);
                holder.btn_operator.setVisibility(View.VISIBLE);
                holder.btn_operator.setText("申请终止");
                break;
            case "order_wait_evaluate":
                holder.tv_company.setVisibility(View.VISIBLE);
                holder.btn_operator.setVisibility(View.VISIBLE);
                holder.btn_operator.setText("评价");
                break;
            case "order_waitting":
                holder.btn_operator.setVisibility(View.VISIBLE);
                holder.btn_operator.setText("取消订单");
                break;
            case "order_completed":
                holder.tv_company.setVisibility(View.VISIBLE);
                holder.btn_operator.setVisibility(View.GONE);
                break;
        }

        final Order_Bean bean = list.get(position);
        // 设置订单状态（只有进行中的订单显示支付）
        holder.btn_zhifu.setVisibility(View.GONE);
        // Status codes are the strings "1" to "7"; any other value matches no case and sets no
        // status text, and a null status throws NullPointerException.
        switch (bean.getStatus()) {
            case "1":
                holder.tv_status.setText("待响应");
                break;
            case "2":
                holder.tv_status.setText("进行中");
                holder.btn_zhifu.setVisibility(View.VISIBLE);
                break;
            case "3":
                holder.tv_status.setText("已完成");
                break;
            case "4":
                // A pending termination request hides both action buttons, whatever the flag set
                // above.
                holder.btn_operator.setVisibility(View.GONE);
                holder.btn_zhifu.setVisibility(View.GONE);
                holder.tv_status.setText("申请终止");
                break;
            case "5":
                holder.tv_status.setText("已终止");
                break;
            case "6":
                holder.tv_status.setText("待评价");
                break;
            case "7":
                holder.tv_status.setText("已取消");
                break;
        }

        holder.tv_subjectName.setText(bean.getServerType());
        holder.tv_itemSubjectName.setText(bean.getPackageType());
        ImagLoader imageLoader = new ImagLoader(activity, R.drawable.default_head_icon);
        imageLoader.showPic(Config.getServer() + bean.getLogoPath(), holder.iv_head);
        // The order number and nickname are separated by two tabs.
        holder.tv_orderInfo.setText("订单号: " + bean.getOrderNo() + "\t\t" + bean.getNickName());
        holder.tv_time.setText("服务周期: " + bean.getTime());
        // Example: a total of 1200 gives "1200元".
        holder.tv_price.setText(bean.getTotal() + "元");
        // Company line: company "A" with name "B" gives "A: B", company "A" with an empty name
        // gives "A: ", and an empty company shows the name alone.
        if (!TextUtils.isEmpty(bean.getCompanyName())) {
            holder.tv_company.setText(bean.getCompanyName() + ": ");
            if (!TextUtils.isEmpty(bean.getName())) {
                holder.tv_company.setText(holder.tv_company.getText().toString() + bean.getName());
            }
        } else {
            holder.tv_company.setText(bean.getName());
        }

        // Replaced on every bind so the listener captures this row's position.
        holder.btn_operator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onReceiver != null) {
                    onReceiver.onOperator(position);
                }
            }
        });

        // 支付
        holder.btn_zhifu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Webview_H5Index_Activity.class);
                // The id is read from the list when the button is clicked, so it reflects the
                // list's contents at that moment, not at bind time.
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("fromActivity", Webview_H5Index_Activity.FromDingDanXiangQing);
                intent.putExtra("dibu", "0");
                activity.startActivity(intent);
            }
        });

        // Tapping anywhere else on the row opens the same order page, without the dibu extra.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Webview_H5Index_Activity.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("fromActivity", Webview_H5Index_Activity.FromDingDanXiangQing);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Receives the position of the row whose operator button was tapped; what the tap means is
     * left to the implementer.
     */
    public interface OnReceiver {
        void onOperator(int position);
    }

    class ViewHolder {
        TextView tv_subjectName;
        TextView tv_company;
        TextView tv_orderInfo;
        TextView tv_time;
        TextView tv_itemSubjectName;
        TextView tv_status;
        TextView tv_price;
        Button btn_operator;
        Button btn_zhifu;
        ImageView iv_head;
    }
}
