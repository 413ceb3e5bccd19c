/*
 * Binds a list of provider beans to rows that show a logo, name, phone, address and distance,
 * reusing rows through a ViewHolder stored in the view tag. Distance arrives as a string and is
 * rounded to one decimal place before "km" is appended. The buy button opens the web page for that
 * provider with a fixed service type. When the app is not logged in it goes through the login
 * screen first, and both intents carry the same extras.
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

import java.math.BigDecimal;
import java.util.ArrayList;

public class Index_Oldmanservice_Adapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * The constructor keeps a reference to this list; it must not be null because getCount reads
	 * its size directly.
	 */
	private ArrayList<HospitalCare_List_Bean> dataList = null;

	public Index_Oldmanservice_Adapter(Context context,
			ArrayList<HospitalCare_List_Bean> dataList) {
		this.mcontext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Declared final so the click listener below captures this row's bean.
		final HospitalCare_List_Bean bean = dataList.get(position);
		// Rows are inflated only on first use; a recycled row supplies its holder through getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_index_oldmanservice, null);
			viewHolder.iv_hospital = (ImageView) convertView
					.findViewById(R.id.iv_hospital);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			viewHolder.tv_buy = (TextView) convertView
					.findViewById(R.id.tv_buy);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Uses the head icon resource as the placeholder for the logo.
		new ImagLoader(mcontext, R.drawable.default_head_icon).showPic(
				Config.getServer() + bean.getLogo_path(), viewHolder.iv_hospital);
		viewHolder.tv_title.setText((bean.getCompany_name() == null ? ""
				: bean.getCompany_name()));
		// When the phone is missing, the label is shown alone.
		viewHolder.tv_number.setText("电话："
				+ (bean.getPhone() == null ? "" : bean.getPhone()));
		viewHolder.tv_address
				.setText((bean.getAddress() == null ? "" : bean.getAddress()));
		// distance is shown with one decimal place; unparsable values leave it empty
		BigDecimal bDecimal = null;
		// Example: "2.35" rounds half-up to 2.4 and shows "2.4km", and "3" becomes 3.0 and shows
		// "3.0km". A null or non-numeric distance makes the constructor throw; the catch leaves
		// bDecimal null, so the field gets empty text.
		try {
			bDecimal = new BigDecimal(bean.getDistance());
			bDecimal = bDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);

		} catch (Exception e) {
		}

		// Setting empty text also clears a distance left over from a recycled row.
		viewHolder.tv_distance.setText((bDecimal == null ? "" : bDecimal
				+ "km"));
		// Set again on every bind so a recycled row's button targets the current bean.
		viewHolder.tv_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.myApplication.isLogin()) {
					Intent intent = new Intent(mcontext,
							Webview_H5Index_Activity.class);
					intent.putExtra("fromActivity", Webview_H5Index_Activity.FromYiYuanPeiHuOrYangLaoFuwu);
					intent.putExtra("id", bean.getId());
					// The service type here is a fixed literal, whereas the detail adapter takes
					// it from each bean.
					intent.putExtra("fuwuType", "养老服务");
					intent.putExtra("fuwuname", bean.getCompany_name());
					mcontext.startActivity(intent);
				} else {
					Intent intentToLogin = new Intent(mcontext,
							Login_Index_Activity.class);
					intentToLogin.putExtra("ToActivity",
							Webview_H5Index_Activity.class);
					intentToLogin.putExtra("fromActivity", Webview_H5Index_Activity.FromYiYuanPeiHuOrYangLaoFuwu);
					intentToLogin.putExtra("id", bean.getId());
					intentToLogin.putExtra("fuwuType", "养老服务");
					intentToLogin.putExtra("fuwuname", bean.getCompany_name());
					mcontext.startActivity(intentToLogin);
				}
			}
		});

		return convertView;
	}

	public final static class ViewHolder {
		ImageView iv_hospital;
		TextView tv_title;
		TextView tv_number;
		TextView tv_address;
		TextView tv_distance;
		TextView tv_buy;

	}

}
