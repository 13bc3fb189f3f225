/*
 * Reads go straight to the preferences. Each put or clear joins one lazily opened Editor, which
 * apply or commit writes and then drops, so the next put opens a fresh one.
 */
package com.melteto.mvc.content;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of one name. Puts gather in one edit that apply() or commit() writes.
 */
public class Storage {
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private Storage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static Storage getStorage(Context context, String name) {
        return new Storage(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public long getLong(String key, long value) {
        return preferences.getLong(key, value);
    }

    public boolean getBoolean(String key, boolean value) {
        return preferences.getBoolean(key, value);
    }

    public Storage putString(String key, String value) {
        // A put is not visible to getString or the other reads until apply or commit.
        edit().putString(key, value);
        return this;
    }

    public Storage putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    public Storage putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    public Storage clear() {
        // SharedPreferences runs clear before the puts of the same edit regardless of call order,
        // so clear().putLong(...) keeps the new value.
        edit().clear();
        return this;
    }

    public void apply() {
        edit().apply();
        editor = null;
    }

    public boolean commit() {
        // commit writes synchronously and returns whether the write succeeded; apply writes in the
        // background.
        boolean done = edit().commit();
        editor = null;
        return done;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
