/*
 * Holds permission groups and the check behind requestPermission: a set counts as granted only
 * when it is non-empty and every entry is PERMISSION_GRANTED.
 */
package com.melteto.mvc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * A permission request ends in onResult: with code - 1 when every permission is granted, with
 * code itself otherwise.
 */
public interface PermissionComponent {
    String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    void requestPermission(String[] permissions, int code);

    static boolean granted(Context context, String[] permissions) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = context.checkSelfPermission(permissions[i]);
        }
        return granted(results);
    }

    static boolean granted(int[] results) {
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty array counts as not granted, so an empty permission list, or an empty result
        // from an interrupted request, reports code itself.
        return results.length > 0;
    }
}
