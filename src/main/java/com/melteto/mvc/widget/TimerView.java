/*
 * Ticks by posting itself to the view: start shows the first count and schedules run, and each run
 * lowers the count and reschedules until the count reaches zero or less.
 */
package com.melteto.mvc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down: shows the count left, lowered by step every interval ms, and is empty when idle.
 */
public class TimerView extends TextView implements Runnable {
    private long count;
    private long step;
    private long interval;
    private boolean run;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long count, long step, long interval) {
        // Dropping a pending tick keeps a restart from running two countdowns at once.
        removeCallbacks(this);
        this.count = count;
        this.step = step;
        this.interval = interval;
        run = true;
        setText(count + "s");
        postDelayed(this, interval);
    }

    public boolean isRun() {
        return run;
    }

    @Override
    public void run() {
        count -= step;
        // For example, start(5, 2, 1000) shows 5s, 3s and 1s; then -1 ends the countdown with
        // empty text and isRun false.
        if (count > 0) {
            setText(count + "s");
            postDelayed(this, interval);
        } else {
            run = false;
            setText("");
        }
    }
}
