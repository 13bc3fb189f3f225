/*
 * Shows the app's version on the about screen.
 */
package com.melteto.spinage.scene;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.Scene;
import com.melteto.mvc.utils.ConfigUtils;
import com.melteto.spinage.R;

public class AboutScene extends Scene {

    public AboutScene(RuntimeContext context) {
        super(context);
    }

    @Override
    protected void initialize() {
        // The label is a fixed prefix plus the version name, so version name 1.2 shows as "玩球网
        // V_1.2".
        setText(R.id.version,
                "玩球网 V_" + ConfigUtils.getVersionName(context.getApplicationContext()));
    }

    @Override
    public int getId() {
        return R.layout.controller_about;
    }
}
