// Stand-in for the update and crash service (Pgyer SDK), which is not served: see README.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melteto.httputils.HttpUtils;
import com.melteto.httputils.callback.Callback;
import com.melteto.httputils.model.Packet;
import com.melteto.httputils.model.Receipt;
import com.pgyersdk.c.a;
import com.pgyersdk.d.b;
import com.pgyersdk.utils.k;

public class PgyUpdateManager {
    static final String TAG = "PGYER";

    /**
     * Asks the update service for the latest release of the app id (read from the manifest by
     * d.b when none is held yet): a higher version code than the installed one is an update.
     */
    public static void register(final Activity activity, String authority, final UpdateManagerListener listener) {
        if (k.a(a.l)) {
            b.a(activity);
        }
        Packet packet = new Packet("https://pgyer.example/apiv2/app/check", TAG);
        packet.addParameter("appKey", a.l);
        HttpUtils.get(packet, new Callback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onFinish(Receipt receipt) {
                JSONObject reply = JSON.parseObject(receipt.string());
                JSONObject release = reply.getJSONObject("data").getJSONObject("result");
                if (reply.getIntValue("code") == 1 && release.getIntValue("versionCode") > installed(activity)) {
                    listener.onUpdateAvailable(release.toJSONString());
                } else {
                    listener.onNoUpdateAvailable();
                }
            }

            @Override
            public void onError(int code, String message) {
                listener.onNoUpdateAvailable();
            }
        });
    }

    public static void unregister() {
        HttpUtils.removeTask(TAG);
    }

    private static int installed(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
