/*
 * Initializes the Pgy SDK with the app id read from this app's manifest meta-data.
 */
package com.pgyersdk.d;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.pgyersdk.Pgy;
import com.pgyersdk.utils.k;

/**
 * Reads the Pgyer app id from the manifest meta-data and initializes the SDK.
 */
public class b {

    /**
     * Key of the manifest meta-data entry that holds the app id.
     */
    private static String a_4 = "PGYER_APPID";

    public static void a(Context context) {
        // Nothing runs unless k.a accepts com.pgyersdk.c.a.l.
        if (!k.a(com.pgyersdk.c.a.l)) return;
        String appId = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                Toast.makeText(context, "App ID is not set", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the package lookup throws, appId stays null, and Pgy.init is still called with
            // it.
            appId = applicationInfo.metaData.getString(a_4);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Pgy.init(context, appId);
    }

}
