/*
 * Fills a ListView with exactly two item_lv_pay_history rows, whatever data exists, since getCount
 * returns a constant 2. The four text views of each new row are cached in a ViewHolder through the
 * view tag. getView sets no text on them, so each row shows its layout's own content.
 */
package com.pritarel.app.vc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritarel.app.R;

/**
 * @desc 支付记录适配器
 */
@SuppressLint("InflateParams")
public class Order_PayHistory_Adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private OnReceiver onReceiver;

    public Order_PayHistory_Adapter(Activity activity, OnReceiver onReceiver) {
        this.activity = activity;
        this.onReceiver = onReceiver;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        // The row count is fixed and does not depend on any list.
        return 2;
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
        // A holder is created only when a row is inflated; a recycled row reuses the one in its
        // tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_pay_history, null);
            holder = new ViewHolder();
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_payMoney = (TextView) convertView.findViewById(R.id.tv_payMoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Callback interface with a single method that takes a row position.
     */
    public interface OnReceiver {
        void onCancelAttention(int position);
    }

    class ViewHolder {
        TextView tv_order_no;
        TextView tv_company;
        TextView tv_date;
        TextView tv_payMoney;
    }
}
