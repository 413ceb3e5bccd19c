/** Stand-in for com.common.views.wheelview.adapter.WheelViewAdapter: the items a WheelView shows. */
package com.common.views.wheelview.adapter;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
