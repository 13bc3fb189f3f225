package com.melteto.spinage.app;

import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.content.Storage;
import com.melteto.mvc.utils.ConfigUtils;
import com.melteto.mvc.utils.ControllerUtils;
import com.melteto.spinage.model.User;
import com.melteto.spinage.utils.LoginUtils;

import java.io.File;

/**
 * The app's shared state: set up by init once the storage permission is granted.
 */
public class OpContext {
    private static File cache;

    /**
     * Hands the manifest's WeChat id and secret to LoginUtils, sets up the IM client and makes the
     * web cache folder.
     */
    public static void init(Context context) {
        LoginUtils.setWeChat(ConfigUtils.getMetaData(context, "WECHAT_ID"));
        LoginUtils.setSecret(ConfigUtils.getMetaData(context, "WECHAT_SECRET"));
        JMessageClient.init(context);
        cache = new File(context.getCacheDir(), "web");
        cache.mkdirs();
    }

    public static File getCache() {
        return cache;
    }

    public static Storage getUserStorage(Context context) {
        return Storage.getStorage(context, "user");
    }

    public static Storage getAppStorage(Context context) {
        return Storage.getStorage(context, "app");
    }

    /**
     * Logs the user's IM account in; without a user the callback gets a failure.
     */
    public static void login(User user, BasicCallback callback) {
        if (user == null) {
            callback.gotResult(-1, "no user");
        } else {
            JMessageClient.login(user.getUsername(), user.getPassword(), callback);
        }
    }

    /**
     * The resumed screen's controller becomes the top of the stack.
     */
    public static void onResume(RuntimeContext context) {
        ControllerUtils.add(context.getActivity());
    }

    public static void onPause(RuntimeContext context) {
    }
}
