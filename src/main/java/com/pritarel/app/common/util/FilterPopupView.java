/*
 * Builds a dropdown list. One row is inflated per item into a vertical LinearLayout inside a
 * ScrollView, and the result is wrapped in a focusable PopupWindow. All rows share the caller's
 * single click listener, so the clicked TextView is the only thing that tells the rows apart.
 */
package com.pritarel.app.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/** 下拉筛选框：一列文字，点击某一项由调用方处理 */
public class FilterPopupView {

	/**
	 * @param items      每行显示的文字
	 * @param flag       调用方都传 "1"，未使用
	 * @param itemLayout 行布局
	 * @param itemRootId 行布局的根 id（未使用）
	 * @param textId     行里显示文字的 TextView；listener 设在它上面，回调里的 v 就是这个 TextView
	 * @return 未显示的 PopupWindow，由调用方 showAsDropDown
	 */
	public static PopupWindow getFilterPopupView(Activity activity, List<String> items, String flag, int itemLayout,
			int itemRootId, int textId, View.OnClickListener listener, int width, int height) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		ScrollView scrollView = new ScrollView(activity);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(list, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A null list yields a popup with no rows instead of an exception.
		if (items != null) {
			for (String item : items) {
				// Passing the list as parent with attachToRoot false applies the row's XML layout
				// params without attaching the row twice.
				View row = inflater.inflate(itemLayout, list, false);
				TextView tv = (TextView) row.findViewById(textId);
				tv.setText(item);
				tv.setOnClickListener(listener);
				list.addView(row);
			}
		}
		// 宽度为 0（控件还没布局）时按内容宽度
		PopupWindow popupWindow = new PopupWindow(scrollView, width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
				height, true);
		// The background drawable together with setOutsideTouchable lets a touch outside the
		// window dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}
}
