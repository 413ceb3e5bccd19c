/*
 * Shows the people being cared for, one row per Index_LookAfter_Bean with a head picture,
 * nickname, age and medical history. getView reuses rows through a ViewHolder kept in the view tag
 * and rebinds every field on each call. Row clicks are not handled here.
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
import com.pritarel.app.model.bean.Index_LookAfter_Bean;

import java.util.ArrayList;

/**
 * 康护时光：被照护人列表（头像、昵称、年龄、病史）。整行点击由列表处理。
 */
public class Index_LookAfter_Adapter extends BaseAdapter {
	private Context mcontext;
	private ArrayList<Index_LookAfter_Bean> dataList;

	public Index_LookAfter_Adapter(Context context, ArrayList<Index_LookAfter_Bean> dataList) {
		this.mcontext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView are only reached for positions below
		// this count.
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
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_index_lookafter, null);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			viewHolder.tv_disease = (TextView) convertView.findViewById(R.id.tv_disease);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Index_LookAfter_Bean bean = dataList.get(position);
		// The logo path is appended to the server address, so logoPath is used as a
		// server-relative path. A new ImagLoader, given the default head drawable, is created on
		// every bind.
		new ImagLoader(mcontext, R.drawable.default_head_icon).showPic(Config.getServer() + bean.getLogoPath(), viewHolder.iv_head);
		// Null fields become empty strings, so a recycled row never keeps the previous person's
		// text.
		viewHolder.tv_name.setText(bean.getNickName() == null ? "" : bean.getNickName());
		// Example: age "70" shows "年龄：70岁"; a null age still shows the label and unit with nothing
		// between them.
		viewHolder.tv_age.setText("年龄：" + (bean.getAge() == null ? "" : bean.getAge()) + "岁");
		viewHolder.tv_disease.setText("病例史：" + (bean.getDisease() == null ? "" : bean.getDisease()));
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_age;
		TextView tv_disease;
	}
}
