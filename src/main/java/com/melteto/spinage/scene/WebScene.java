/*
 * Runs one X5 WebView page and the app UI around it. initialize applies the WebView settings and
 * builds a loading curtain and three dialogs. It then attaches X5Client, WebX5Client and
 * X5DownloadListener, and all three call back into this scene. A JS alert, confirm or prompt is
 * stored on its dialog under the key "message" and answered by the click handlers below. A file
 * request waits in the file field until file() receives the pick. Links and downloads leave the
 * page through intents sent with forward.
 */
package com.melteto.spinage.scene;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.Scene;
import com.melteto.mvc.callback.OnClick;
import com.melteto.mvc.widget.Dialog;
import com.melteto.spinage.R;
import com.melteto.spinage.app.Curtain;
import com.melteto.spinage.app.OpContext;
import com.melteto.spinage.controller.WebController;
import com.melteto.spinage.utils.WebX5Client;
import com.melteto.spinage.utils.X5Client;
import com.melteto.spinage.utils.X5DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebScene extends Scene {

    WebSettings setting;
    protected WebView view;
    private Curtain curtain;
    private Dialog alertDialog;
    private Dialog confirmDialog;
    private Dialog promptDialog;
    private WebX5Client.Message file;

    public WebScene(RuntimeContext context) {
        super(context);
    }

    @Override
    protected void initialize() {
        view = getView(R.id.web);
        initSetting(view);
        // The curtain and dialogs are built before the clients are attached, because the progress,
        // show and dialog callbacks read these fields.
        initDialog();

        // Passing true makes X5Client open each link that is not an "#app" call as a new page
        // through open().
        view.setWebViewClient(new X5Client(this, true));
        view.setWebChromeClient(new WebX5Client(this));
        view.setDownloadListener(new X5DownloadListener(this));
    }

    private void initDialog() {
        curtain = Curtain.create(context);
        alertDialog = Dialog.create(R.layout.dialog_alert, context);
        confirmDialog = Dialog.create(R.layout.dialog_confirm, context);
        promptDialog = Dialog.create(R.layout.dialog_prompt, context);
    }

    private void initSetting(WebView view) {
        setting = view.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setGeolocationEnabled(true);
        setting.setAllowFileAccess(true);
        // Passing the largest long leaves the app cache size uncapped by this call.
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setDomStorageEnabled(true);
        setting.setAppCacheEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setAppCachePath(OpContext.getCache().getAbsolutePath());
    }

    @Override
    public int getId() {
        return R.layout.controller_web;
    }

    public void load(String url) {
        view.loadUrl(url);
    }

    public void progress(String progress) {
        // The progress label belongs to the curtain's layout, so it is looked up there and not on
        // the scene.
        TextView textView = curtain.getView(R.id.progress);
        textView.setText(progress);
    }

    public void title(String title) {
        // The title view is optional in the layout; without it the page title is dropped.
        TextView textView = getView(R.id.title);
        if (textView != null) {
            textView.setText(title);
        }
    }

    public void show() {
        curtain.show();
    }

    public void hide() {
        curtain.dismiss();
    }

    public void open(String url) {
        // Opens the URL in a separate WebController screen that receives it in the "url" extra,
        // rather than loading it in this view.
        Intent intent = new Intent(context.getApplicationContext(), WebController.class);
        intent.putExtra("url", url);
        forward(intent);
    }

    public void loadFile(WebX5Client.Message message) {
        // Only one file request can wait at a time; a second loadFile before file() replaces the
        // first.
        file = message;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Request code 1000 tags this chooser's result. The chooser title is the label WebX5Client
        // put in the Message.
        forward(Intent.createChooser(intent, message.message()), 1000);
    }

    /**
     * Hands the chooser's pick, or null when it was cancelled, to the page's file input.
     */
    public void file(Uri uri) {
        // Requires an earlier loadFile, since file is set only there.
        file.receiveValue(uri);
    }

    public void download(String url) {
        Uri uri = Uri.parse(url);
        // The URL is handed to any app that can view it; nothing is downloaded here.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        forward(intent);
    }

    public void alert(WebX5Client.Message message) {
        // Each call overwrites the "message" entry, so only the newest pending alert can be
        // answered.
        alertDialog.addMessage("message", message);
        alertDialog.show();
    }

    public void confirm(WebX5Client.Message message) {
        confirmDialog.addMessage("message", message);
        confirmDialog.show();
    }

    public void prompt(WebX5Client.Message message) {
        promptDialog.addMessage("message", message);
        promptDialog.show();
    }

    @OnClick(R.id.alert)
    public void alert() {
        WebX5Client.Message message = (WebX5Client.Message) alertDialog.getMessage("message");
        // A null argument makes Message call plain confirm(), which closes the page's alert.
        message.dismiss(null);
        alertDialog.dismiss();
    }

    @OnClick(R.id.dismiss)
    public void cancle() {
        WebX5Client.Message message = (WebX5Client.Message) confirmDialog.getMessage("message");
        // Cancelling makes the page's confirm() return false.
        message.cancle();
        confirmDialog.dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        WebX5Client.Message message = (WebX5Client.Message) confirmDialog.getMessage("message");
        // With null the result is confirmed, so the page's confirm() returns true.
        message.dismiss(null);
        confirmDialog.dismiss();
    }

    @OnClick(R.id.dismiss2)
    public void dismiss() {
        WebX5Client.Message message = (WebX5Client.Message) promptDialog.getMessage("message");
        message.cancle();
        promptDialog.dismiss();
    }

    @OnClick(R.id.prompt)
    public void prompt() {
        WebX5Client.Message message = (WebX5Client.Message) promptDialog.getMessage("message");
        TextView textView = promptDialog.getView(R.id.prompt_value);
        // The typed text is never null, so even an empty field confirms the prompt with "" rather
        // than cancelling it.
        message.dismiss(textView.getText().toString());
        promptDialog.dismiss();
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @Override
    public boolean onBackUp() {
        if (view != null) {
            // The view is destroyed once and cleared, so load and evaluateJavascript must not be
            // called after this.
            view.destroy();
            view = null;
        }
        return super.onBackUp();
    }

    public void evaluateJavascript(String js) {
        // The null callback discards whatever the script returns.
        view.evaluateJavascript(js, null);
    }

}
