/*
 * Binds system notices to list rows showing title, creation time and content. Rows are reused
 * through a holder kept in the view tag. Each bind replaces a null field with an empty string, so
 * recycled rows never show text from an earlier notice.
 */
package com.pritarel.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritarel.app.R;
import com.pritarel.app.model.bean.Index_SystemNotice_Bean;

import java.util.ArrayList;

/**
 * 系统消息列表：标题、时间、内容摘要
 */
public class Index_SystemNotice_Adapter extends BaseAdapter {
	private Context mcontext;
	private ArrayList<Index_SystemNotice_Bean> dataList;

	public Index_SystemNotice_Adapter(Context context, ArrayList<Index_SystemNotice_Bean> dataList) {
		this.mcontext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The holder's three lookups run only when a new row is inflated; recycled rows take
			// them from the tag.
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_index_systemnotice, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The bound bean is the same object getItem returns for this position.
		Index_SystemNotice_Bean bean = dataList.get(position);
		viewHolder.tv_title.setText(bean.getTitle() == null ? "" : bean.getTitle());
		viewHolder.tv_time.setText(bean.getCreateTime() == null ? "" : bean.getCreateTime());
		viewHolder.tv_content.setText(bean.getContent() == null ? "" : bean.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
	}
}
