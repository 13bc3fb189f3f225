/*
 * Handles the WebView's navigation events. Page start shows the scene's curtain and page finish
 * hides it. For each URL the WebView asks about, match picks one of three paths: run a Java method
 * named by the path through reflection, open the URL as a new page, or let the WebView load it. A
 * true return from shouldOverrideUrlLoading stops the WebView from loading the URL itself.
 */
package com.melteto.spinage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.melteto.spinage.scene.WebScene;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class X5Client extends WebViewClient {

    public static final String TYPE = "app";
    private static final String classPath = "";
    private static final Map<String, Object> task = new ArrayMap<>();

    private WebScene scene;
    private boolean single;

    public X5Client(WebScene scene, boolean single) {
        this.scene = scene;
        this.single = single;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        scene.show();
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        scene.hide();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return match(webView, Uri.parse(url));
    }

    // URLs with the "#app" fragment call .../<class>/<method>.xxx by reflection;
    // other URLs are opened in a new page when single is set.
    private boolean match(WebView webView, Uri uri) {
        if (TYPE.equals(uri.getFragment())) {
            String path = uri.getPath();
            // Only the first value of each query key is kept.
            Set<String> keySet = uri.getQueryParameterNames();

            Iterator<String> iterator = keySet.iterator();
            Map<String, String> params = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = uri.getQueryParameter(key);
                params.put(key, value);
            }
            // Example: path "/api/user/login.do" gives method "login"; deleting "/login.do" leaves
            // "/api/user", so clazz is "user".
            StringBuilder sb = new StringBuilder(path);
            int li = sb.lastIndexOf("/");
            String method = null;
            if (li >= 0) {
                method = sb.substring(li + 1);
            } else {
                // A path without a slash is not a call, so the WebView loads it.
                return false;
            }
            int di = method.indexOf('.');
            if (di != -1) {
                method = method.substring(0, di);
            }
            sb.delete(li, sb.length());
            li = sb.lastIndexOf("/");
            String clazz = null;
            if (li >= 0) {
                // With no second slash clazz stays null, the try block below fails, and the URL
                // loads normally.
                clazz = sb.substring(li + 1);
            }
            // A non-null entry for this class name in task makes the URL load normally.
            if (task.get(clazz) != null) {
                return false;
            }
            try {
                char[] chars = clazz.toCharArray();
                if (chars[0] >= 'a' && chars[0] <= 'z') {
                    // Upper-cases an ASCII lowercase first letter by subtracting 32, so 'u'
                    // becomes 'U' and "user" becomes "User".
                    chars[0] -= 32;
                }
                clazz = classPath + String.valueOf(chars);
                Class<?> clz = Class.forName(clazz);
                Object instance = clz.newInstance();
                // The class needs a no-argument constructor and a method declared as (Context,
                // Map) under that name.
                Method m = clz.getDeclaredMethod(method, Context.class, Map.class);
                Object value = m.invoke(instance, webView.getContext(), params);
                if (value instanceof String) {
                    // A String result is passed to the JS function named by the "callback" query
                    // value, wrapped in single quotes; for example callback=done and "ok" gives
                    // javascript:done('ok').
                    String fn = "javascript:" + params.get("callback") + "('" + value + "')";
                    scene.evaluateJavascript(fn);
                }
                if (value instanceof Boolean) {
                    // A Boolean result decides whether the URL is overridden; any other result
                    // overrides it.
                    return (boolean) value;
                }
                return true;
            } catch (Exception e) {
                // Any failure (missing class, method or constructor, or an exception thrown by the
                // method) lets the WebView load the URL.
                return false;
            }
        }
        if (single) {
            // In single mode every other link opens as a new page, not in this view.
            scene.open(uri.toString());
            return true;
        }
        return false;
    }
}
