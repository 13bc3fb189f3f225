/*
 * Keeps one static WeChat API handle, built on first use, that starts WeChat login and passes
 * result intents to a handler. setWeChat must run before the first getWXAPI, because the app id is
 * read only when the handle is created. releaseWx unregisters the handle and clears it, so the
 * next call builds a new one.
 */
package com.melteto.spinage.utils;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginUtils {

    private static IWXAPI wxAPI;
    private static String WX_ID;        //微信开放平台的AppID
    private static String WX_SECRET;    //微信开放平台的AppSecret

    public static String loginWx(Context context) {
        IWXAPI api = getWXAPI(context);
        if (!api.isWXAppInstalled()) {
            // Returns a message for the user when WeChat is not installed; a null return means the
            // login request was sent.
            return "您还未安装微信客户端!";
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope; the state string comes back with WeChat's response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
        return null;
    }

    public static IWXAPI getWXAPI(Context context) {
        if (wxAPI == null) {
            wxAPI = WXAPIFactory.createWXAPI(context, WX_ID, false);
            wxAPI.registerApp(WX_ID);
        }
        return wxAPI;

    }

    public static void releaseWx() {
        if (wxAPI != null) {
            wxAPI.unregisterApp();
            wxAPI.detach();
            wxAPI = null;
        }
    }

    public static void setWeChat(String id) {
        WX_ID = id;
    }

    public static void setSecret(String secret) {
        WX_SECRET = secret;
    }

    public static String getWeChat() {
        return WX_ID;
    }

    public static String getSecret() {
        return WX_SECRET;
    }

    public static void handler(Context context, Intent intent, IWXAPIEventHandler handler) {
        // Creates the handle if needed and lets it route a WeChat result intent to the given
        // handler.
        getWXAPI(context).handleIntent(intent, handler);
    }
}
