/*
 * Supplies the about screen by building an AboutScene from the runtime context, with no other
 * behaviour.
 */
package com.melteto.spinage.controller;

import com.melteto.mvc.RuntimeContext;
import com.melteto.spinage.scene.AboutScene;

public class AboutController extends BaseController<AboutScene> {

    @Override
    protected AboutScene bindScene(RuntimeContext context) {
        return new AboutScene(context);
    }
}
