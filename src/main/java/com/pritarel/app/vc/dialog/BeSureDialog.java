/*
 * Confirmation dialog that shows one message with confirm and cancel buttons; the OnSelected
 * listener passed to setOnSelected receives the choice. A button press dismisses the dialog first
 * and then calls onSureSelected or onNotSureSelected. Pressing back cancels the dialog and also
 * calls onNotSureSelected, while touches outside it do nothing. Without a listener the dialog only
 * closes.
 */
package com.pritarel.app.vc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritarel.app.R;

/**
 * 确认对话框：显示一句提示，确定 / 取消。任一选择后先关闭自己，再回调。
 * 返回键取消视为"取消"。
 */
public class BeSureDialog extends Dialog implements View.OnClickListener {
	private String message;
	private OnSelected onSelected;

	public BeSureDialog(Context context, String message) {
		super(context, R.style.Dialog);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_besure);
		((TextView) findViewById(R.id.tv_message)).setText(message == null ? "" : message);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// Outside touches are ignored, so only the two buttons or the back key close the dialog.
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onSelected != null) {
					onSelected.onNotSureSelected();
				}
			}
		});
	}

	public void setOnSelected(OnSelected onSelected) {
		this.onSelected = onSelected;
	}

	@Override
	public void onClick(View v) {
		// dismiss does not fire the cancel listener, so a button press reports exactly once.
		dismiss();
		if (onSelected == null) {
			return;
		}
		// Any other clicked id, which here means the cancel button, reports not-sure.
		if (v.getId() == R.id.btn_sure) {
			onSelected.onSureSelected();
		} else {
			onSelected.onNotSureSelected();
		}
	}

	/**
	 * 确定 / 取消 回调
	 */
	public interface OnSelected {
		void onSureSelected();

		void onNotSureSelected();
	}
}
