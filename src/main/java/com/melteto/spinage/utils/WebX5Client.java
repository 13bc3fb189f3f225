/*
 * Passes X5 chrome events to WebScene. Progress and title go straight to the scene. JS alert,
 * confirm and prompt calls and file chooser requests are wrapped in a Message. The Message carries
 * the page's pending result or callback until the scene answers it. The dialog and chooser hooks
 * return true, which tells the engine the app shows its own UI, so each Message has to be
 * answered.
 */
package com.melteto.spinage.utils;

import android.net.Uri;

import com.melteto.spinage.scene.WebScene;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WebX5Client extends WebChromeClient {

    private WebScene scene;

    public WebX5Client(WebScene scene) {
        this.scene = scene;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Any exception from updating the progress label is swallowed, so a progress event never
        // fails.
        try {
            scene.progress(newProgress + "%");
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        scene.title(title);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        scene.alert(new Message(message, jsResult));
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        scene.confirm(new Message(message, jsResult));
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        scene.prompt(new Message(message, defaultValue, jsPromptResult));
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // Older single-Uri chooser hook; the Chinese label becomes the chooser title.
        Message message = new Message("文件选择", valueCallback);
        scene.loadFile(message);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Newer hook that takes a Uri array; the order of the arguments selects the array
        // constructor.
        Message message = new Message(filePathCallback, "文件选择");
        scene.loadFile(message);
        return true;
    }

    /**
     * Each constructor sets exactly one of result, callback or callbacks, and that decides which
     * answer methods may be used.
     */
    public class Message {

        private JsResult result;
        private String value;
        private ValueCallback<Uri> callback;
        private ValueCallback<Uri[]> callbacks;
        private String message;

        public Message(String message, ValueCallback<Uri> callback) {
            this.message = message;
            this.callback = callback;
        }

        public Message(ValueCallback<Uri[]> callback, String message) {
            this.message = message;
            this.callbacks = callback;
        }

        public Message(String message, JsResult result) {
            this.message = message;
            this.result = result;
        }

        public Message(String message, String value, JsResult result) {
            this.message = message;
            this.value = value;
            this.result = result;
        }

        /**
         * With null, calls plain confirm(), which closes an alert or makes a confirm return true.
         * Any non-null text casts the result to JsPromptResult, so only prompt messages may get a
         * value.
         */
        public void dismiss(String result) {
            if (result != null) {
                ((JsPromptResult) this.result).confirm(result);
            } else {
                this.result.confirm();
            }
        }

        /**
         * Only for JS dialog messages; a file message has no result here.
         */
        public void cancle() {
            result.cancel();
        }

        public String message() {
            return message;
        }

        public String value() {
            return value;
        }

        public void receiveValue(Uri uri) {
            if (callbacks == null) {
                callback.onReceiveValue(uri);
            } else {
                if (uri == null) {
                    callbacks.onReceiveValue(null);
                } else {
                    callbacks.onReceiveValue(new Uri[]{uri});
                }
            }
        }
    }
}
