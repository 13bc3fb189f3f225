/*
 * Wraps one Dialog built from the curtain layout with setOutside(false). show, dismiss and getView
 * all forward to that dialog, so callers change the overlay's views through getView while it
 * shows.
 */
package com.melteto.spinage.app;

import android.view.View;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.widget.Dialog;
import com.melteto.spinage.R;

/**
 * A loading overlay with a progress text; only dismiss() closes it.
 */
public class Curtain {
    private final Dialog dialog;

    private Curtain(Dialog dialog) {
        this.dialog = dialog;
    }

    public static Curtain create(RuntimeContext context) {
        Dialog dialog = Dialog.create(R.layout.curtain, context);
        dialog.setOutside(false);
        return new Curtain(dialog);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public <V extends View> V getView(int id) {
        return dialog.getView(id);
    }
}
