package com.melteto.mvc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Toast {

    /**
     * Shows a short toast; from another thread it is posted to the main one.
     */
    public static void show(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
        }
    }
}
