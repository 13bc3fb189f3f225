/*
 * Keeps its own copy of the listener, because setRefreshing must call it after switching the
 * refresh on.
 */
package com.melteto.mvc.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout whose refresh, switched on from code, runs its listener as a pull does.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener listener;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(listener);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only a change from off to on calls the listener, so setRefreshing(true) while already
        // refreshing does not run it again.
        boolean start = refreshing && !isRefreshing();
        super.setRefreshing(refreshing);
        if (start && listener != null) {
            listener.onRefresh();
        }
    }
}
