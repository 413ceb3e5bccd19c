/*
 * Helpers shared by fragments: a toast built from a custom layout, a progress dialog created on
 * first use and shown again later, and starting an activity with optional extras.
 */
package com.pritarel.app.vc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.dialog.ShowDialogUtil;
import com.pritarel.app.R;

public class BaseFragment extends Fragment {

	/**
	 * A null context, or a null or empty message, shows nothing.
	 */
	public void showToast(Context context, String message) {
		if (context != null && message != null && message.length() > 0) {
			Toast toast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText(message);
			toast.setView(view);
			toast.show();
		}
	}

	/**
	 * With a null dlg, a new dialog is made through ShowDialogUtil and returned, so callers must
	 * keep the result, as in dlg = showdlg(dlg, activity). On later calls the same dialog is shown
	 * again if it is hidden. A null activity returns dlg unchanged.
	 */
	public AlertDialog showdlg(AlertDialog dlg, Activity activity) {
		if (dlg == null) {
			if (activity != null) {
				dlg = ShowDialogUtil.getShowDialog(activity, R.layout.dialog_progressbar, 0, 0, false);
			}
		} else if (activity != null && !dlg.isShowing()) {
			dlg.show();
		}
		return dlg;
	}

	/**
	 * Does nothing unless the activity and the dialog are present and the dialog is showing.
	 */
	public void closedlg(AlertDialog dlg, Activity activity) {
		if (activity != null && dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	/**
	 * The activity must not be null; the bundle's extras are copied only when one is given.
	 */
	public void gotoActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
}
