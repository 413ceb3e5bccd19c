/*
 * Binds LookAfter_Record_Bean records to list rows that alternate between a left and a right
 * layout: even positions use the left one and odd positions the right one. Both layouts are read
 * into the same ViewHolder shape, so a recycled row of either type binds the same way. Each bind
 * loads the record's picture from the configured server and reformats the creation time to a
 * date-only label. It also fills the content and nickname, showing empty text wherever a value is
 * null.
 */
package com.pritarel.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.model.bean.LookAfter_Record_Bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LookAfter_Record_Adapter extends BaseAdapter {
    /**
     * View type codes returned by getItemViewType; the adapter contract needs them within 0 to
     * getViewTypeCount() - 1, which is why they are 0 and 1.
     */
    public final static int LEFT = 0;
    public final static int RIGHT = 1;
    /**
     * Output pattern for the time label: year, month and day with Chinese unit characters, with
     * the clock time dropped.
     */
    private SimpleDateFormat dsf = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Pattern that createTime strings must match to be parsed; a value in any other shape fails
     * and leaves the time label empty.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context mcontext;
    private ArrayList<LookAfter_Record_Bean> dataList;

    public LookAfter_Record_Adapter(Context context, ArrayList<LookAfter_Record_Bean> dataList) {
        this.mcontext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
    public int getItemViewType(int position) {
        // Alternates by parity: position 3 gives 3 % 2 == 1, so RIGHT; position 4 gives LEFT.
        return position % 2 == 1 ? RIGHT : LEFT;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types makes the ListView pass back only a convertView of the same type, so
        // the tag cast below always meets a view inflated for that side.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LookAfter_Record_Bean bean = dataList.get(position);
        ViewHolder viewHolder;
        int type = getItemViewType(position);
        // A holder is built only for a freshly inflated view; a recycled view already carries one
        // in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case LEFT: {
                    convertView = LayoutInflater.from(mcontext).inflate(
                            R.layout.adapter_lookafter_detailleft, null);
                    viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    viewHolder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
                    viewHolder.tv_nameiml = (TextView) convertView.findViewById(R.id.tv_nameiml);
                    convertView.setTag(viewHolder);
                }
                break;
                case RIGHT: {
                    convertView = LayoutInflater.from(mcontext).inflate(
                            R.layout.adapter_lookafter_detailright, null);
                    viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    viewHolder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
                    viewHolder.tv_nameiml = (TextView) convertView.findViewById(R.id.tv_nameiml);
                    convertView.setTag(viewHolder);
                }
                break;
            }
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // A new loader is made on every bind; the address is the server base joined directly to
        // the bean's url, so getUrl is expected to be a path under that base.
        new ImagLoader(mcontext, R.drawable.defaultimage).showPic(Config.getServer() + bean.getUrl(),viewHolder.iv_image);

        String timeStr = null;
        // Any parse failure, including a missing creation time, is swallowed and leaves timeStr
        // null, which the next step shows as an empty string.
        try {
            Date date = sdf.parse(bean.getCreateTime());
            timeStr = dsf.format(date);
        } catch (Exception e) {
        }
        viewHolder.tv_time.setText(timeStr == null ? "" : timeStr);
        viewHolder.tv_introduce.setText(bean.getContent() == null ? "" : bean.getContent());
        viewHolder.tv_nameiml.setText(bean.getNickName() == null ? "" : bean.getNickName());
        return convertView;
    }

    /**
     * Caches the four child views of either layout; both layouts use the same ids, so one holder
     * type serves both.
     */
    public final static class ViewHolder {
        ImageView iv_image;
        TextView tv_time;
        TextView tv_introduce;
        TextView tv_nameiml;
    }
}
