// Stand-in for the banner library (com.melteto.banner), which is not served: see README.
package com.melteto.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.melteto.banner.indicator.BannerIndicator;

import java.util.List;

/**
 * One page per item, one shown at a time, turning to the next every interval once started.
 */
public class BannerLayout extends FrameLayout implements Runnable {
    private ViewLoader loader;
    private BannerIndicator indicator;
    private int current;
    private long interval;

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoader(ViewLoader loader) {
        this.loader = loader;
    }

    public void setIndicator(BannerIndicator indicator) {
        this.indicator = indicator;
    }

    public void setData(List<?> data) {
        for (int i = 0; i < data.size(); i++) {
            View view = loader.createView(i);
            loader.attach(data.get(i), view);
            view.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
    }

    public void clear() {
        removeCallbacks(this);
        removeAllViews();
        show(0);
    }

    public void start(long interval) {
        this.interval = interval;
        removeCallbacks(this);
        postDelayed(this, interval);
    }

    @Override
    public void run() {
        if (getChildCount() > 0) {
            getChildAt(current).setVisibility(GONE);
            show((current + 1) % getChildCount());
            getChildAt(current).setVisibility(VISIBLE);
        }
        postDelayed(this, interval);
    }

    private void show(int page) {
        current = page;
        if (indicator != null) {
            indicator.update(getChildCount(), page);
        }
    }
}
