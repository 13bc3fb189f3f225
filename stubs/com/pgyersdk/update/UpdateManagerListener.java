// Stand-in for the update and crash service (Pgyer SDK), which is not served: see README.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.pgyersdk.javabean.AppBean;

/**
 * Told the outcome of PgyUpdateManager.register's check, on the main thread.
 */
public abstract class UpdateManagerListener {

    /**
     * json is the newer release, read by getAppBeanFromString.
     */
    public abstract void onUpdateAvailable(String json);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String json) {
        return JSON.parseObject(json, AppBean.class);
    }

    /**
     * Hands the download URL to the system.
     */
    public static void startDownloadTask(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
