/*
 * Provides the base activity for the app's screens. On create it stores itself as both context and
 * activity, then runs xUtils view injection. It also offers a custom-layout toast, a single
 * reusable progress dialog, intent-launch helpers and an EditText reader.
 */
package com.pritarel.app.vc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.dialog.ShowDialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.pritarel.app.R;

public class BaseActivity extends FragmentActivity {
	protected Context context;
	protected Activity activity;
	private AlertDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are set before injection, so subclasses can use them in their own onCreate after
		// calling super.
		context = this;
		activity = this;
		ViewUtils.inject(this);
	}

	public void showToast(Context context, String message) {
		// A null context, a null message or an empty message shows nothing, so callers can pass a
		// server msg directly.
		if (context != null && message != null && message.length() > 0) {
			Toast toast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText(message);
			toast.setView(view);
			toast.show();
		}
	}

	public void showDlg() {
		// The activity keeps one dialog: the first call builds it with ShowDialogUtil, and later
		// calls re-show it only when it is not already visible, so repeated calls never stack
		// dialogs.
		if (dlg == null) {
			dlg = ShowDialogUtil.getShowDialog(this, R.layout.dialog_progressbar, 0, 0, false);
		} else if (!dlg.isShowing()) {
			dlg.show();
		}
	}

	public void closeDlg() {
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void gotoActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	public void finishMySelf(Activity activity) {
		activity.finish();
	}

	/**
	 * Trims leading and trailing whitespace; a null EditText throws.
	 */
	public String getEtText(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** 标题栏返回 */
	public void onTitleLeft(View v) {
		finish();
	}
}
