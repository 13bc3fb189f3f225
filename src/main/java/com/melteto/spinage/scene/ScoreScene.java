/*
 * Web-based score screen that reuses WebScene's behavior with the shared web layout.
 */
package com.melteto.spinage.scene;

import com.melteto.mvc.RuntimeContext;
import com.melteto.spinage.R;

public class ScoreScene extends WebScene {

    public ScoreScene(RuntimeContext context) {
        super(context);
    }

    @Override
    public int getId() {
        return R.layout.component_web;
    }
}
