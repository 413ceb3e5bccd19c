/*
 * Shows a web page in a ProgressWebView, taking the page address and the top title from the
 * launching intent's "url" and "title" extras. The layout is set in onCreate before both init
 * methods because each of them calls findViewById.
 */
package com.pritarel.app.vc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.common.views.progresswebview.ProgressWebView;
import com.pritarel.app.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

	private TextView tv_topTitle;
	private ProgressWebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initTitles();
		initView();
	}

	private void initTitles() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);

		// With no extras, or an empty title, the default user-agreement title is shown.
		if (getIntent().getExtras() != null
				&& !TextUtils.isEmpty(getIntent().getExtras().getString(
						"title"))) {
			tv_topTitle.setText(getIntent().getExtras().getString("title"));
		} else {
			tv_topTitle.setText("用户协议");
		}

	}

	private void initView() {
		webview = (ProgressWebView) findViewById(R.id.webview);
		// With no extras, or an empty url, nothing is loaded.
		if (getIntent().getExtras() != null
				&& !TextUtils.isEmpty(getIntent().getExtras().getString("url"))) {
			webview.loadUrl(getIntent().getExtras().getString("url"));

		}

	}

}
