/*
 * Shows a web page in a ProgressWebView; the title and URL come from the intent's "title" and
 * "url" extras, with built-in defaults when an extra is missing or empty. The booking button only
 * shows a placeholder toast.
 */
package com.pritarel.app.vc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.views.progresswebview.ProgressWebView;
import com.pritarel.app.R;

public class OrderWebViewActivity extends BaseActivity implements View.OnClickListener{
	private ProgressWebView webview;
	private TextView tv_topTitle;
	private Button orderbt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_pbca);
		initTitles();
		initView();
		setonClick();
	}
	private void initTitles() {
		tv_topTitle = (TextView)findViewById(R.id.tv_topTitle);
		// The extras are checked for null first, because an intent started without extras returns
		// null from getExtras.
		if (getIntent().getExtras()!=null&&!TextUtils.isEmpty(getIntent().getExtras().getString("title"))) {
			tv_topTitle.setText(getIntent().getExtras().getString("title"));
		} else {
			tv_topTitle.setText("下单界面");
		}
	}
	private void initView() {
		webview = (ProgressWebView)findViewById(R.id.webview_pbca);
		orderbt=(Button)findViewById(R.id.btn_yuyue);
		if (getIntent().getExtras()!=null&&!TextUtils.isEmpty(getIntent().getExtras().getString("url"))) {
			webview.loadUrl(getIntent().getExtras().getString("url"));
		} else {
			webview.loadUrl("https://www.baidu.com");
		}
	}
	private void setonClick(){
		orderbt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yuyue:
			// No booking happens here; the tap only shows a toast.
			showToast(this, "暂定");
			break;

		default:
			break;
		}
	}
}
