/*
 * Two overloads set the status bar. One makes it translucent on API 19+ so content draws beneath
 * it. The other clears that flag and paints a solid colour on API 21+. On older versions each one
 * does nothing.
 */
package com.pritarel.app.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** 状态栏颜色 */
public class SystemBarUtils {

	/** 半透明状态栏，内容延伸到状态栏下（启动图铺满） */
	public static void applyKitKatTranslucency(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/** 状态栏设为 colorRes 的颜色（API 21+） */
	@SuppressWarnings("deprecation")
	public static void applyKitKatTranslucency(Activity activity, int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// The translucent flag has to be cleared for setStatusBarColor to take effect, and
			// DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the colour to be drawn.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}
}
