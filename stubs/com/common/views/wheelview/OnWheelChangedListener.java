/** Stand-in for com.common.views.wheelview.OnWheelChangedListener: told when the wheel's current item changes. */
package com.common.views.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
