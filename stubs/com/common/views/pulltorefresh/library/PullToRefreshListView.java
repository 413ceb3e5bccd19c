/**
 * Stand-in for the pull-to-refresh library's PullToRefreshListView (com.common.views.pulltorefresh.library):
 * wraps a ListView whose position 0 is always the (non-selectable) refresh header.
 */
package com.common.views.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 每种模式都加：调用方的 position 都减 1（自己再加头的减 2）
        getRefreshableView().addHeaderView(headerView, null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        // 布局里写在本控件上的 android:divider / android:dividerHeight 交给内部 ListView
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[] {android.R.attr.divider, android.R.attr.dividerHeight});
            Drawable divider = a.getDrawable(0); // "@null" gives null
            boolean hasDivider = false;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                hasDivider |= attrs.getAttributeNameResource(i) == android.R.attr.divider;
            }
            int dividerHeight = a.getDimensionPixelSize(1, -1);
            a.recycle();
            if (hasDivider) {
                lv.setDivider(divider);
            }
            if (dividerHeight >= 0) {
                lv.setDividerHeight(dividerHeight);
            }
        }
        return lv;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        if (lv.getChildCount() == 0) {
            return true;
        }
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        int count = lv.getCount();
        if (lv.getChildCount() == 0 || count == 0) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return lv.getLastVisiblePosition() == count - 1 && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }
}
