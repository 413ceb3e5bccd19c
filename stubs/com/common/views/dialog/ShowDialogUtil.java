/**
 * Stand-in for com.common.views.dialog.ShowDialogUtil: shows an AlertDialog whose window content is the
 * given layout (transparent window background: the layout draws its own). width/height in px, 0 = default.
 */
package com.common.views.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

public class ShowDialogUtil {

    public static AlertDialog getShowDialog(Activity activity, int layoutResId, int width, int height,
            boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(cancelable);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layoutResId);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (width > 0 || height > 0) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (width > 0) {
                lp.width = width;
            }
            if (height > 0) {
                lp.height = height;
            }
            window.setAttributes(lp);
        }
        return dialog;
    }
}
