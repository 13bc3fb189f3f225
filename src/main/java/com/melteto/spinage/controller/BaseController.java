/*
 * Common base for the screens: show displays a toast, error shows the not-logged-in notice, and
 * resume and pause are reported to OpContext.
 */
package com.melteto.spinage.controller;

import com.melteto.mvc.Controller;
import com.melteto.mvc.Scene;
import com.melteto.mvc.widget.Toast;
import com.melteto.spinage.app.OpContext;

public class BaseController<T extends Scene> extends Controller<T> {

    public void show(String message) {
        Toast.show(this, message);
    }

    public void error() {
        show("您还未登录!");
    }

    @Override
    protected void onResume() {
        super.onResume();
        OpContext.onResume(this);
    }

    @Override
    protected void onPause() {
        // Reported before super.onPause, the mirror of onResume, where OpContext runs after super.
        OpContext.onPause(this);
        super.onPause();
    }
}
