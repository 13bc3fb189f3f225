/*
 * Static helpers for Android package tasks. Some read this app's own package data: version code,
 * version name, a manifest meta-data string and the debuggable flag. Others open the system
 * install or uninstall screen, or check whether a package is installed. When a lookup throws
 * NameNotFoundException, the exception is swallowed and the method returns its default: 0 or an
 * empty string.
 */
package com.melteto.mvc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class ConfigUtils {

    public static int getVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        // Stays 0 if the app's own package cannot be found.
        int version = 0;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return version;
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = "";
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return version;
    }

    /**
     * Returns an empty string only when the package lookup fails; no meta-data, an absent key or a
     * non-string value gives null.
     */
    public static String getMetaData(Context context, String key) {
        String packageName = context.getPackageName();
        PackageManager manager = context.getPackageManager();

        String value = "";
        try {
            // GET_META_DATA is needed; without it, metaData is not filled in.
            ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            value = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return value;
    }

    public static boolean debug(Context context) {
        ApplicationInfo app = context.getApplicationInfo();
        // The debuggable bit is tested in the flags mask; a null ApplicationInfo counts as not
        // debuggable.
        return (app != null &&
                (app.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static void install(Context context, File apk) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when the context is not an Activity; Android refuses to start an
        // activity from such a context without it.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The APK MIME type lets the system send this VIEW intent to the package installer.
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    public static void uninstall(Context context, String packageName) {
        // ACTION_DELETE takes a "package:" URI naming the app to uninstall.
        Uri uri = Uri.parse("package:" + packageName);
        Intent unInstall = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(unInstall);
    }

    public static boolean avilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 fetch only basic info per package. The names are then compared by exact,
        // case-sensitive match.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String name = packageInfos.get(i).packageName;
                if (name.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
