/*
 * The activity counterpart of Component: the scene's layout becomes the content view, and the
 * wrapped inflater lets Binder bind it. The instance is registered with ControllerUtils on create
 * and removed on destroy. Back presses go to the scene first, and activity and permission results
 * reach onResult with code - 1 on success.
 */
package com.melteto.mvc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.melteto.mvc.content.Carrier;
import com.melteto.mvc.utils.ControllerUtils;

/**
 * An activity that shows the Scene bindScene gives. onCreate runs onPrepare, whose default runs
 * action: handleIntent, bindScene, the scene's layout and bindings, scene.initialize(), initialize().
 */
public class Controller<T extends Scene> extends Activity implements RuntimeContext, PermissionComponent {
    protected T scene;
    protected Handler handler = new Handler(Looper.getMainLooper());
    private final Binder binder = new Binder(this);
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ControllerUtils.remove in onDestroy.
        ControllerUtils.add(this);
        onPrepare(savedInstanceState);
    }

    protected void onPrepare(Bundle bundle) {
        action(bundle);
    }

    protected void action(Bundle bundle) {
        // handleIntent runs before bindScene, so intent data it stores is ready when the scene is
        // built.
        handleIntent(new Carrier(getIntent()));
        scene = bindScene(this);
        if (scene != null) {
            // getLayoutInflater returns the wrapped inflater, so this layout passes the binder; no
            // parent is given because setContentView places the view.
            View view = getLayoutInflater().inflate(scene.getId(), null);
            setContentView(view);
            // attach must come before scene.initialize, because the scene's getView searches the
            // root set there.
            binder.attach(scene, view);
            scene.initialize();
        }
        initialize();
    }

    protected void handleIntent(Carrier carrier) {
    }

    /**
     * Null by default: a controller without a screen of its own.
     */
    protected T bindScene(RuntimeContext context) {
        return null;
    }

    protected void initialize() {
    }

    /**
     * requestCode - 1 for a granted permission request or RESULT_OK, requestCode otherwise.
     */
    protected boolean onResult(int requestCode, Intent data) {
        return false;
    }

    @Override
    public void requestPermission(String[] permissions, int code) {
        if (PermissionComponent.granted(this, permissions)) {
            onResult(code - 1, null);
        } else {
            requestPermissions(permissions, code);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onResult(PermissionComponent.granted(grantResults) ? requestCode - 1 : requestCode, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike Component, data is passed as it is and can be null; for example, request 5 with
        // RESULT_OK reaches onResult(4, data).
        onResult(resultCode == RESULT_OK ? requestCode - 1 : requestCode, data);
    }

    @Override
    public void onBackPressed() {
        // A true onBackUp keeps the activity open; with no scene, or false, normal back handling
        // runs.
        if (scene == null || !scene.onBackUp()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ControllerUtils.remove(this);
        super.onDestroy();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Cached so every call returns the same wrapped inflater, which queues views inflated
        // before a scene is bound.
        if (inflater == null) {
            inflater = binder.wrap(super.getLayoutInflater());
        }
        return inflater;
    }

    @Override
    public Resources getResource() {
        return getResources();
    }

    @Override
    public int getResource(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public ComponentManager getComponentManager() {
        return getComponentManager(0, null);
    }

    @Override
    public ComponentManager getComponentManager(int container, ComponentManager.Factory factory) {
        return new ComponentManager(getFragmentManager(), this, container, factory);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
