/*
 * Binds a list of service packages to rows that show a logo, name, introduction and "price/unit",
 * reusing row views through a ViewHolder kept in the view tag. The buy button in each row opens
 * the web page for that package. It goes through the login screen first when the app reports that
 * no one is logged in. Both routes carry the same extras (company id, service type name, package
 * name). The constructor keeps a reference to the list rather than a copy, so changes to it show
 * after notifyDataSetChanged.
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
import com.pritarel.app.model.bean.Oldmanservice_Detail_Bean;
import com.pritarel.app.vc.activity.Login_Index_Activity;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.util.ArrayList;

public class Index_OldmanserviceDetail_Adapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * Must not be null, because getCount and getView use it directly.
	 */
	private ArrayList<Oldmanservice_Detail_Bean.ServiceList> dataList = null;

	public Index_OldmanserviceDetail_Adapter(Context context,
			ArrayList<Oldmanservice_Detail_Bean.ServiceList> dataList) {
		this.mcontext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean; to get the bean, index dataList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Declared final so the click listener created below captures this row's bean.
		final Oldmanservice_Detail_Bean.ServiceList bean = dataList.get(position);
		// Inflation and view lookups run only for new rows; recycled rows reuse the holder stored
		// with setTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_index_oldmanservicedetail, null);
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_introduce = (TextView) convertView
					.findViewById(R.id.tv_introduce);
			viewHolder.tv_prize = (TextView) convertView
					.findViewById(R.id.tv_prize);
			viewHolder.tv_buy = (TextView) convertView
					.findViewById(R.id.tv_buy);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		new ImagLoader(mcontext, R.drawable.defaultimage).showPic(
				Config.getServer() + bean.getLogo_path(), viewHolder.iv_head);
		viewHolder.tv_name
				.setText(bean.getName() == null ? "" : bean.getName());
		viewHolder.tv_introduce.setText(bean.getIntroduction() == null ? ""
				: bean.getIntroduction());
		// Each missing part becomes empty: price "100" with no unit shows "100/", and with both
		// parts missing the row shows "/".
		String priceString = (bean.getPrice() == null ? ""
				: bean.getPrice())
				+ "/"
				+ (bean.getUnit() == null ? "" : bean.getUnit());
		viewHolder.tv_prize.setText(priceString);
		// A new listener is set on every bind and replaces the one from the row's previous bean,
		// so a recycled row opens the current package.
		viewHolder.tv_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.myApplication.isLogin()) {
					Intent intent = new Intent(mcontext,
							Webview_H5Index_Activity.class);
					intent.putExtra("fromActivity", Webview_H5Index_Activity.FromYiYuanPeiHuOrYangLaoFuwu);
					intent.putExtra("id", bean.getCompany_id());
					intent.putExtra("fuwuType", bean.getSt_name());
					intent.putExtra("packageType", (bean.getName()));

					mcontext.startActivity(intent);
				} else {
					Intent intentToLogin = new Intent(mcontext,
							Login_Index_Activity.class);
					// Passes the target activity class to the login screen, along with the same
					// extras that the logged-in branch sends.
					intentToLogin.putExtra("ToActivity",
							Webview_H5Index_Activity.class);
					intentToLogin.putExtra("fromActivity", Webview_H5Index_Activity.FromYiYuanPeiHuOrYangLaoFuwu);
					intentToLogin.putExtra("id", bean.getCompany_id());
					intentToLogin.putExtra("fuwuType", bean.getSt_name());
					intentToLogin.putExtra("packageType", (bean.getName()));

					mcontext.startActivity(intentToLogin);
				}
			}
		});

		return convertView;
	}

	public final static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_introduce;
		TextView tv_prize;
		TextView tv_buy;

	}

}
