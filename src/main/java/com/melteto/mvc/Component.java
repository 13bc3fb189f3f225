/*
 * Hosts a Scene inside a fragment through a FrameLayout made in onCreateView. The fragment's
 * inflater is wrapped by a Binder, so build can unbind, let bindScene construct the scene, inflate
 * the scene's layout into the frame and bind it. start then runs scene.initialize() and
 * initialize(), and rebind repeats both steps. Permission and activity results reach onResult with
 * translated request codes.
 */
package com.melteto.mvc;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melteto.mvc.content.Carrier;

/**
 * A fragment that shows the Scene bindScene gives, with the life of a Controller: onPrepare()
 * builds the scene, then scene.initialize() and initialize() run once its view is created.
 */
public class Component<T extends Scene> extends Fragment implements RuntimeContext, PermissionComponent {
    protected T scene;
    protected Handler handler = new Handler(Looper.getMainLooper());
    private final Binder binder = new Binder(this);
    private FrameLayout frame;

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Every inflate through the fragment's inflater passes the binder, including inflates in
        // the scene's constructor.
        return binder.wrap(super.onGetLayoutInflater(savedInstanceState));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame must exist before onPrepare, because build clears it and adds the scene's
        // layout to it.
        frame = new FrameLayout(getActivity());
        onPrepare();
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        start();
    }

    protected void onPrepare() {
        build();
    }

    /**
     * Builds the scene again and shows it in place of the old one.
     */
    public void rebind() {
        build();
        start();
    }

    private void build() {
        // Unbinding first makes views inflated by the new scene's constructor wait in pending
        // instead of binding to the old scene.
        binder.attach(null, null);
        scene = bindScene(this);
        frame.removeAllViews();
        if (scene != null) {
            // frame is passed only for layout parameters; the view is added by hand after the old
            // views are removed.
            View view = getLayoutInflater().inflate(scene.getId(), frame, false);
            frame.addView(view);
            binder.attach(scene, view);
        }
    }

    private void start() {
        if (scene != null) {
            scene.initialize();
        }
        initialize();
    }

    protected T bindScene(RuntimeContext context) {
        return null;
    }

    protected void initialize() {
    }

    /**
     * requestCode - 1 for a granted permission request or RESULT_OK, requestCode otherwise.
     */
    protected boolean onResult(int requestCode, Carrier carrier) {
        return false;
    }

    @Override
    public void requestPermission(String[] permissions, int code) {
        // Permissions already granted skip the system dialog and report code - 1 at once; for
        // example, code 10 gives onResult(9, null).
        if (PermissionComponent.granted(getActivity(), permissions)) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent is replaced by an empty one, so an activity result always brings a
        // Carrier, while permission results pass null.
        onResult(resultCode == android.app.Activity.RESULT_OK ? requestCode - 1 : requestCode,
                new Carrier(data == null ? new Intent() : data));
    }

    @Override
    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public Resources getResource() {
        return getResources();
    }

    @Override
    public int getResource(String name, String type) {
        return getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public ComponentManager getComponentManager() {
        // Has no container and no factory, which is enough for getManager and getContext, the
        // parts CoverAdapter uses.
        return getComponentManager(0, null);
    }

    @Override
    public ComponentManager getComponentManager(int container, ComponentManager.Factory factory) {
        return new ComponentManager(getChildFragmentManager(), getActivity(), container, factory);
    }
}
