/*
 * Binds a SettingScene and hands it this controller.
 */
package com.melteto.spinage.controller;

import com.melteto.mvc.RuntimeContext;
import com.melteto.spinage.scene.SettingScene;

public class SettingController extends BaseController<SettingScene> {

    @Override
    protected SettingScene bindScene(RuntimeContext context) {
        return new SettingScene(context, this);
    }
}
