/*
 * Forwards each download the WebView starts to WebScene.download, which opens the URL with a view
 * intent; the user agent, disposition, MIME type and length are ignored.
 */
package com.melteto.spinage.utils;

import com.melteto.spinage.scene.WebScene;
import com.tencent.smtt.sdk.DownloadListener;

public class X5DownloadListener implements DownloadListener {

    private WebScene scene;

    public X5DownloadListener(WebScene scene) {
        this.scene = scene;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        scene.download(url);
    }
}
