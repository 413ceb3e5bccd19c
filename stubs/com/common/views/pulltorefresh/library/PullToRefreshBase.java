/**
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (com.common.views.pulltorefresh.library):
 * a vertical LinearLayout around one refreshable view. A drag down at the top or up at the end (more than
 * 60dp) calls the OnRefreshListener2 when the mode allows it. The header text is 下拉刷新 / 正在刷新....
 */
package com.common.views.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    /** 刷新头（由子类放进列表） */
    protected final LinearLayout headerView;
    private final TextView tvState;
    private final TextView tvLastUpdated;
    private final int pullThreshold;

    /**
     * Starts as BOTH, whereas the pull-to-refresh library's default mode is PULL_FROM_START and
     * can also be set from the layout XML; in this stub only setMode changes it.
     */
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    private boolean readyStartAtDown, readyEndAtDown;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        pullThreshold = (int) (60 * density);

        headerView = new LinearLayout(context);
        headerView.setOrientation(VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        int pad = (int) (8 * density);
        headerView.setPadding(pad, pad, pad, pad);
        tvState = new TextView(context);
        tvState.setText("下拉刷新");
        tvState.setTextColor(0xFF999999);
        headerView.addView(tvState);
        tvLastUpdated = new TextView(context);
        tvLastUpdated.setTextColor(0xFF999999);
        tvLastUpdated.setTextSize(12);
        tvLastUpdated.setVisibility(GONE);
        headerView.addView(tvLastUpdated);

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called from the constructor: subclass fields are not yet set. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // 不能下拉时不显示提示文字（头本身仍占列表位置 0）
        tvState.setVisibility(mode.allowsStart() ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        tvState.setText("下拉刷新");
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return label -> {
            tvLastUpdated.setText(label);
            tvLastUpdated.setVisibility(label == null ? GONE : VISIBLE);
        };
    }

    /**
     * The library's header follows the finger while dragging and can be released back. This stub
     * never moves or intercepts anything. It compares only the ACTION_DOWN and ACTION_UP heights,
     * so a 61dp drag at the top refreshes on release and a 59dp one does nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                readyStartAtDown = isReadyForPullStart();
                readyEndAtDown = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dy > pullThreshold && readyStartAtDown && isReadyForPullStart()) {
                    startRefresh(true);
                } else if (-dy > pullThreshold && readyEndAtDown && isReadyForPullEnd()) {
                    startRefresh(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh(boolean fromStart) {
        if (refreshing || listener == null || !(fromStart ? mode.allowsStart() : mode.allowsEnd())) {
            return;
        }
        refreshing = true;
        tvState.setText("正在刷新...");
        if (fromStart) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }
}
