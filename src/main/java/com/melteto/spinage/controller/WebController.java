package com.melteto.spinage.controller;

import android.content.Intent;
import android.os.Bundle;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Carrier;
import com.melteto.spinage.app.OpContext;
import com.melteto.spinage.scene.WebScene;

public class WebController extends BaseController<WebScene> {

    private String url;

    /**
     * Requests storage permission with request code 1 as soon as the screen is prepared.
     */
    @Override
    public void onPrepare(Bundle bundle) {
        requestPermission(STORAGE, 1);
    }

    @Override
    protected WebScene bindScene(RuntimeContext context) {
        return new WebScene(context);
    }

    @Override
    protected void handleIntent(Carrier carrier) {
        url = carrier.getStringExtra("url");
    }

    @Override
    protected void initialize() {
        scene.load(url);
    }

    /**
     * 1 shows the permission prompt text. 0 initialises OpContext and then calls action(null).
     * 999 and 1000 are the file chooser's pick and cancel. Other values do nothing, and true is
     * always returned.
     */
    @Override
    protected boolean onResult(int i, Intent intent) {
        switch (i) {
            case 1:
                show("请添加玩球网读写权限");
                break;
            case 0:
                OpContext.init(getApplicationContext());
                action(null);
                break;
            case 999:
                scene.file(intent.getData());
                break;
            case 1000:
                scene.file(null);
                break;
        }
        return true;
    }
}
