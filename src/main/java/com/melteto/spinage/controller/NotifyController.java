/*
 * Keeps two notification switches in the "app" Storage, "v" written by sound and "d" by vibrate,
 * each defaulting to true when absent. It passes their current values to the NotifyScene, and each
 * switch change is committed at once.
 */
package com.melteto.spinage.controller;

import android.os.Bundle;

import com.melteto.mvc.Controller;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Storage;
import com.melteto.spinage.scene.NotifyScene;

import java.util.Map;

public class NotifyController extends Controller<NotifyScene> {

    private Storage storage;

    @Override
    public void onPrepare(Bundle bundle) {
        // Assigned before super.onPrepare, so storage is already set if the superclass binds the
        // scene there, since bindScene reads it.
        storage = Storage.getStorage(this, "app");
        super.onPrepare(bundle);
    }

    @Override
    protected NotifyScene bindScene(RuntimeContext context) {
        return new NotifyScene(context, storage.getBoolean("v", true), storage.getBoolean("d", true));
    }

    public void sound(Map<String, Boolean> data) {
        // data carries the switch's new state under "tag"; commit persists it immediately.
        storage.putBoolean("v", data.get("tag"));
        storage.commit();
    }

    public void vibrate(Map<String, Boolean> data) {
        storage.putBoolean("d", data.get("tag"));
        storage.commit();
    }
}
