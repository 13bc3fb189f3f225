/*
 * Splash screen with a countdown button that moves on to MainController. run is posted at once,
 * shows time-1 and reposts itself every second, so the label goes 4, 3, 2, 1, 0. The next run, one
 * second after 0 is shown, clicks the button. A tap cancels the pending run and starts the same
 * transition early.
 */
package com.melteto.spinage.scene;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.Scene;
import com.melteto.mvc.callback.OnClick;
import com.melteto.mvc.utils.DimenUtils;
import com.melteto.spinage.R;
import com.melteto.spinage.controller.MainController;

public class LauncherScene extends Scene implements Runnable {

    /**
     * Seconds left; decremented before display, so 5 shows as 4 first.
     */
    private int time = 5;

    public LauncherScene(RuntimeContext context) {
        super(context);
    }

    @Override
    protected void initialize() {
        View view = getView(R.id.launcher_timer);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Top margin is the status bar height plus 15dp converted to pixels, placing the button
        // just below the status bar.
        lp.topMargin = (int) (DimenUtils.getStatusBarHeight(
                context.getApplicationContext()) + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, context.getResource().getDisplayMetrics()));

        context.getHandler().post(this);
    }

    @Override
    public boolean onBackUp() {
        // Returns true for back presses, marking them handled.
        return true;
    }

    @OnClick(R.id.launcher_timer)
    public void start() {
        // Removes the pending run so the countdown cannot click again after this transition has
        // started.
        context.getHandler().removeCallbacks(this);
        forward(new Intent(
                context.getApplicationContext(), MainController.class),
                R.anim.in, R.anim.out);
        finish(R.anim.in, R.anim.out);
    }

    @Override
    public void run() {
        if (time == 0) {
            // Goes through performClick, so the countdown ends on the same path as a tap.
            getView(R.id.launcher_timer).performClick();
        } else {
            setText(R.id.launcher_timer,
                    Integer.toString(--time) + getString(R.string.start_timer));
            context.getHandler().postDelayed(this, 1000);
        }
    }

    @Override
    public int getId() {
        return R.layout.controller_launcher;
    }
}
