/*
 * Hosts the cover scene. build ignores its page and always calls error, which shows the login
 * notice. onResult refreshes the scene with the carrier's "tag" extra for request code 0, ignores
 * other codes, and returns true.
 */
package com.melteto.spinage.component;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Carrier;
import com.melteto.spinage.scene.CoverScene;

import java.util.Map;

public class CoverConpoment extends BaseComponent<CoverScene>{


    @Override
    protected CoverScene bindScene(RuntimeContext context) {
        return new CoverScene(context);
    }

    public void build(Map<String, ?> page) {
        error();
    }

    @Override
    protected boolean onResult(int requestCode, Carrier carrier) {
        if (requestCode == 0) {
            scene.refresh(carrier.getStringExtra("tag"));
        }
        return true;
    }
}
