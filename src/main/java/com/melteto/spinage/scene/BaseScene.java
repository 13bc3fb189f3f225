/*
 * Base scene that gives each subclass its own loading Curtain, a back button that finishes the
 * screen and a progress text. show and hide only toggle that curtain.
 */
package com.melteto.spinage.scene;

import android.widget.TextView;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.Scene;
import com.melteto.mvc.callback.OnClick;
import com.melteto.spinage.R;
import com.melteto.spinage.app.Curtain;

public abstract class BaseScene extends Scene {

    private Curtain curtain;

    public BaseScene(RuntimeContext context) {
        super(context);
        curtain = Curtain.create(context);
    }

    public void show() {
        curtain.show();
    }

    public void hide() {
        curtain.dismiss();
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    /**
     * The number is written only when the curtain's layout has an R.id.progress text view;
     * otherwise the call does nothing.
     */
    public void setProgress(int progress) {
        TextView textView = curtain.getView(R.id.progress);
        if (textView != null) {
            textView.setText(Integer.toString(progress));
        }
    }
}
