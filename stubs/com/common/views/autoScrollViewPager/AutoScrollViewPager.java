/**
 * Stand-in for com.common.views.autoScrollViewPager.AutoScrollViewPager: a support-v4 ViewPager that, once
 * startAutoScroll() is called, moves one page per interval (wrapping to 0) with a Handler timer until stopAutoScroll().
 * It does not use the pager's OnPageChangeListener slot.
 */
package com.common.views.autoScrollViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean autoScroll;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口后不再计时，避免泄漏
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
