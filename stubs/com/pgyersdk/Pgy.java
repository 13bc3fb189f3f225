// Stand-in for the update and crash service (Pgyer SDK), which is not served: see README.
package com.pgyersdk;

import android.content.Context;

public class Pgy {

    /**
     * Holds the app id that the update check names.
     */
    public static void init(Context context, String appId) {
        com.pgyersdk.c.a.l = appId;
    }
}
