/*
 * Shows one hospital passed in through the "bean" Intent extra: image, names, phone, address and a
 * rounded distance, plus a booking button. onCreate sets the layout and title, reads the extra,
 * then binds the views; if the extra is missing it shows a toast and finishes. Booking opens
 * Webview_H5Index_Activity directly when MyApplication reports a login. Otherwise it opens
 * Login_Index_Activity with the same extras plus a ToActivity target.
 */
package com.pritarel.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.common.application.MyApplication;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.model.bean.HospitalCare_List_Bean;
import com.pritarel.app.webview.activity.Webview_H5Index_Activity;

import java.math.BigDecimal;

/**
 * 医院详情：医院信息 + 预约
 */
public class HospitalCare_Detail_Activity extends BaseActivity implements View.OnClickListener {

	private TextView tv_topTitle;
	private ImageView iv_hospital;
	private TextView tv_hospital_name;
	private TextView tv_company_name;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_distance;
	private Button btn_yuyue;

	private HospitalCare_List_Bean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospitalcare_detail);
		initTitle();
		initGetIntent();
		initView();
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("医院详情");
	}

	private void initGetIntent() {
		bean = (HospitalCare_List_Bean) getIntent().getSerializableExtra("bean");
		// finish() does not stop onCreate, so initView still runs afterwards; that is why initView
		// and onClick check bean for null again.
		if (!DataUtil.isnotnull(bean)) {
			showToast(context, "加载错误");
			finishMySelf(this);
		}
	}

	private void initView() {
		iv_hospital = (ImageView) findViewById(R.id.iv_hospital);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		btn_yuyue = (Button) findViewById(R.id.btn_yuyue);
		// The listener is attached before the null guard, so the button responds even with no
		// bean, and onClick then returns early.
		btn_yuyue.setOnClickListener(this);
		if (bean == null) {
			return;
		}
		// The image URL is the server base joined to the bean's relative logo path.
		new ImagLoader(context, R.drawable.default_head_icon).showPic(Config.getServer() + bean.getLogo_path(), iv_hospital);
		tv_hospital_name.setText(bean.getHospital_name() == null ? "" : bean.getHospital_name());
		tv_company_name.setText(bean.getCompany_name() == null ? "" : bean.getCompany_name());
		tv_phone.setText("电话：" + (bean.getPhone() == null ? "" : bean.getPhone()));
		tv_address.setText("地址：" + (bean.getAddress() == null ? "" : bean.getAddress()));
		// 距离保留一位小数，无法解析时不显示
		BigDecimal bDecimal = null;
		try {
			// setScale(1, ROUND_HALF_UP) keeps one decimal, so a distance of 2.36 becomes 2.4 and
			// shows as 距离：2.4km. If building the BigDecimal throws, bDecimal stays null and the
			// label is blank.
			bDecimal = new BigDecimal(bean.getDistance()).setScale(1, BigDecimal.ROUND_HALF_UP);
		} catch (Exception e) {
		}
		tv_distance.setText(bDecimal == null ? "" : "距离：" + bDecimal + "km");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yuyue:
			if (bean == null) {
				return;
			}
			if (MyApplication.myApplication.isLogin()) {
				Intent intent = new Intent(context, Webview_H5Index_Activity.class);
				// The id and fuwuType extras identify this hospital and the service type to the
				// web page.
				intent.putExtra("fromActivity", Webview_H5Index_Activity.FromYiYuanPeiHuOrYangLaoFuwu);
				intent.putExtra("id", bean.getId());
				intent.putExtra("fuwuType", "医院陪护");
				startActivity(intent);
			} else {
				// 未登录：带上同样的参数和目标页去登录
				Intent intentToLogin = new Intent(context, Login_Index_Activity.class);
				// ToActivity names Webview_H5Index_Activity as the target page, and the other
				// three extras repeat the logged-in branch exactly.
				intentToLogin.putExtra("ToActivity", Webview_H5Index_Activity.class);
				intentToLogin.putExtra("fromActivity", Webview_H5Index_Activity.FromYiYuanPeiHuOrYangLaoFuwu);
				intentToLogin.putExtra("id", bean.getId());
				intentToLogin.putExtra("fuwuType", "医院陪护");
				startActivity(intentToLogin);
			}
			break;
		default:
			break;
		}
	}
}
