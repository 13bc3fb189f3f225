/*
 * Wraps a FragmentManager with a fixed container id and a Factory, and keys each fragment by its
 * name as the fragment tag. show looks the tag up and either adds a newly created fragment under
 * that tag or shows the existing one, committing at once; hide hides an existing fragment and
 * ignores unknown names.
 */
package com.melteto.mvc;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

/**
 * Shows and hides named components in one container, creating each through the Factory the first
 * time it is shown.
 */
public class ComponentManager {

    public interface Factory {
        Fragment createFragment(String name);
    }

    private final FragmentManager manager;
    private final Context context;
    private final int container;
    private final Factory factory;

    public ComponentManager(FragmentManager manager, Context context, int container, Factory factory) {
        this.manager = manager;
        this.context = context;
        this.container = container;
        this.factory = factory;
    }

    public FragmentManager getManager() {
        return manager;
    }

    public Context getContext() {
        return context;
    }

    public Fragment show(String name) {
        Fragment fragment = manager.findFragmentByTag(name);
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment == null) {
            // The factory is asked only for a name not yet present, so a manager without a factory
            // can show only names already added.
            fragment = factory.createFragment(name);
            transaction.add(container, fragment, name);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        return fragment;
    }

    public void hide(String name) {
        Fragment fragment = manager.findFragmentByTag(name);
        if (fragment != null) {
            manager.beginTransaction().hide(fragment).commit();
        }
    }
}
