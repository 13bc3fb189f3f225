// Stand-in for the banner library (com.melteto.banner), which is not served: see README.
package com.melteto.banner.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melteto.banner.BannerLayout;

/**
 * One spot per page of its BannerLayout, made by the Adapter; the shown page's spot is selected.
 */
public class BannerIndicator extends LinearLayout {

    public interface Adapter {
        View getView();
    }

    private Adapter adapter;

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setBannerLayout(BannerLayout banner) {
        banner.setIndicator(this);
    }

    public void update(int count, int current) {
        if (getChildCount() != count) {
            removeAllViews();
            for (int i = 0; i < count; i++) {
                addView(adapter.getView());
            }
        }
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == current);
        }
    }
}
