/*
 * Shows a read-only view of one cared-for person passed as the "bean" extra: avatar, name, sex,
 * age, disease, demand and phone. If the extra is missing it shows a toast and finishes, and
 * initView returns before binding any text.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
import com.pritarel.app.R;
import com.pritarel.app.common.config.Config;
import com.pritarel.app.common.util.DataUtil;
import com.pritarel.app.model.bean.Index_LookAfter_Bean;

/**
 * 查看被照护人信息（只读）
 */
public class LookAfter_LookBeCarePeople_Activity extends BaseActivity {

	private TextView tv_topTitle;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_age;
	private TextView tv_disease;
	private TextView tv_demand;
	private TextView tv_phone;

	private Index_LookAfter_Bean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookafter_lookbecarepeople);
		initTitle();
		initGetIntent();
		initView();
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("被照护人信息");
	}

	private void initGetIntent() {
		bean = (Index_LookAfter_Bean) getIntent().getSerializableExtra("bean");
		// finish() does not end onCreate, so initView still runs and repeats the null check.
		if (!DataUtil.isnotnull(bean)) {
			showToast(context, "加载错误");
			finishMySelf(this);
		}
	}

	private void initView() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_disease = (TextView) findViewById(R.id.tv_disease);
		tv_demand = (TextView) findViewById(R.id.tv_demand);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		if (bean == null) {
			return;
		}
		// The avatar URL is the server base plus the bean's relative logo path, and ImagLoader is
		// given the default head icon drawable.
		new ImagLoader(context, R.drawable.default_head_icon).showPic(Config.getServer() + bean.getLogoPath(), iv_head);
		tv_name.setText(textOf(bean.getNickName()));
		tv_sex.setText(textOf(bean.getSex()));
		// Age gets a 岁 suffix only when DataUtil.isnotnull accepts it, so "72" shows as 72岁;
		// otherwise the field is blank.
		tv_age.setText(DataUtil.isnotnull(bean.getAge()) ? bean.getAge() + "岁" : "");
		tv_disease.setText(textOf(bean.getDisease()));
		tv_demand.setText(textOf(bean.getDemand()));
		tv_phone.setText(textOf(bean.getPhone()));
	}

	/**
	 * Maps null to an empty string; any other value, including whitespace, passes through
	 * unchanged.
	 */
	private String textOf(String s) {
		return s == null ? "" : s;
	}
}
