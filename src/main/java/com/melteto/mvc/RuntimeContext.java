package com.melteto.mvc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;

/**
 * What a scene may use of the Controller or Component that owns it.
 */
public interface RuntimeContext {

    Context getApplicationContext();

    /**
     * Views inflated through it get the owner's scene's @OnClick methods.
     */
    LayoutInflater getLayoutInflater();

    Resources getResource();

    /**
     * The id of the resource of that name and type, 0 when there is none.
     */
    int getResource(String name, String type);

    Handler getHandler();

    ComponentManager getComponentManager();

    ComponentManager getComponentManager(int container, ComponentManager.Factory factory);

    Activity getActivity();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
