// Stand-in for the banner library (com.melteto.banner), which is not served: see README.
package com.melteto.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A round spot of size px, margin px on each side: normal colour, or selected colour when selected.
 */
public class SpotIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normal;
    private final int selected;

    public SpotIndicator(Context context, int normal, int selected, int size, int margin) {
        super(context);
        this.normal = normal;
        this.selected = selected;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isSelected() ? selected : normal);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
