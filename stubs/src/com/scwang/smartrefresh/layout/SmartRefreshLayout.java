/*
 * Stand-in for SmartRefreshLayout 1.x (not served): a layout around one content view. Pulling the
 * content down from its top (by more than 64dp) or autoRefresh() starts a refresh, which calls
 * onRefresh; finishRefresh() ends it. While the finger pulls, the content follows it by half the
 * distance. Loading more is not offered.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Intercepts a pull once it passes the touch slop with the first child at its top, moves that
 * child by half the pull, and calls autoRefresh on release past 64dp. This stub draws no header
 * and only stores setEnableLoadMore's flag, unlike the library, which shows a header while
 * refreshing and can load more.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener onRefreshListener;
    private boolean enableLoadMore;
    private boolean refreshing;
    private float downY;
    private boolean pulling;
    private final float threshold;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 64 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public void autoRefresh() {
        if (refreshing) return;
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = !refreshing && content != null && ev.getY() - downY > touchSlop
                        && !content.canScrollVertically(-1);
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        float distance = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (content != null) content.setTranslationY(distance / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                pulling = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance > threshold) {
                    autoRefresh();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
