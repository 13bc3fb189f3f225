/*
 * Tests of the screens built on com.tencent.smtt WebView. They cover the news tab's web view, its
 * bridge and link handling, WebController's progress curtain and title, JavaScript dialogs,
 * downloads and the file chooser. The last test drives the home feed and score page shown through
 * MainScene's component manager. The loaded helper reads the last URL from the shadow of the
 * platform WebView that the X5 view wraps here.
 */
package com.melteto.spinage;

import static com.melteto.spinage.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melteto.spinage.controller.MainController;
import com.melteto.spinage.controller.WebController;
import com.melteto.spinage.scene.MainScene;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    @Rule
    public final Host host = new Host();
    private Activity main;

    @Before
    public void setUp() {
        main = host.launch();
    }

    private static String loaded(WebView web) {
        // The cast shows that getView() returns a platform WebView in this setup, whose shadow
        // records loaded URLs.
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /**
     * What the page's JavaScript gets back from a dialog.
     */
    private static class Result implements JsPromptResult {
        final List<String> answers = new ArrayList<>();

        public void cancel() {
            answers.add("cancel");
        }

        public void confirm() {
            answers.add("confirm");
        }

        public void confirm(String value) {
            answers.add(value);
        }
    }

    @Test
    public void newsLinkOpensTheWebScreen() {
        WebView news = main.findViewById(R.id.web);
        assertEquals("http://api.example/Api/Index/newslist", loaded(news));
        List<Object> files = new ArrayList<>();
        // files::add is the file callback; the chosen URI reaches it once the result is delivered
        // to main.
        news.getWebChromeClient().onShowFileChooser(news, files::add, null);
        shadowOf(main).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/b.jpg")));
        assertEquals("file:///sdcard/b.jpg", ((Uri[]) files.get(0))[0].toString());
        // A URL ending in #app is handled in-app: hello.do with name=bob and callback=cb becomes
        // javascript:cb('com.melteto.spinage:bob').
        assertTrue(news.getWebViewClient().shouldOverrideUrlLoading(news, "http://news.example/bridge/hello.do?name=bob&callback=cb#app"));
        assertEquals("javascript:cb('com.melteto.spinage:bob')", shadowOf((android.webkit.WebView) news.getView()).getLastEvaluatedJavascript());
        // An ordinary link is also overridden and opens it in a new WebController rather than in
        // the news view.
        assertTrue(news.getWebViewClient().shouldOverrideUrlLoading(news, "http://news.example/a.html"));
        Activity page = host.next();
        assertTrue(page instanceof WebController);
        WebView web = page.findViewById(R.id.web);
        assertEquals("http://news.example/a.html", loaded(web));

        // Page start shows the curtain; progress 40 shows as "40%" and page finish hides it.
        web.getWebViewClient().onPageStarted(web, "http://news.example/a.html", null);
        Dialog curtain = ShadowDialog.getLatestDialog();
        web.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals("40%", ((TextView) curtain.findViewById(R.id.progress)).getText().toString());
        web.getWebChromeClient().onReceivedTitle(web, "新闻");
        assertEquals("新闻", ((TextView) page.findViewById(R.id.title)).getText().toString());
        web.getWebViewClient().onPageFinished(web, "http://news.example/a.html");
        assertFalse(curtain.isShowing());
    }

    @Test
    public void pageDialogsDownloadsAndFiles() {
        Activity page = host.open(new Intent(app(), WebController.class).putExtra("url", "http://news.example/b.html"));
        WebView web = page.findViewById(R.id.web);
        Result result = new Result();
        web.getWebChromeClient().onJsAlert(web, "", "提示", result);
        // alert confirms, dismiss cancels and prompt confirms with the typed text, giving confirm,
        // cancel, Bob.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert).performClick();
        web.getWebChromeClient().onJsConfirm(web, "", "确定?", result);
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss).performClick();
        web.getWebChromeClient().onJsPrompt(web, "", "名字?", "", result);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((TextView) prompt.findViewById(R.id.prompt_value)).setText("Bob");
        prompt.findViewById(R.id.prompt).performClick();
        assertEquals(java.util.Arrays.asList("confirm", "cancel", "Bob"), result.answers);

        // A download starts an ACTION_VIEW intent for the file's URL.
        shadowOf((android.webkit.WebView) web.getView()).getDownloadListener()
                .onDownloadStart("http://news.example/f.apk", "", "", "", 0);
        Intent download = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://news.example/f.apk", download.getDataString());

        List<Object> files = new ArrayList<>();
        web.getWebChromeClient().onShowFileChooser(web, files::add, null);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.txt")));
        assertEquals("file:///sdcard/a.txt", ((Uri[]) files.get(0))[0].toString());
        web.getWebChromeClient().onShowFileChooser(web, files::add, null);
        // A cancelled chooser passes null to the callback, so the second entry is null.
        shadowOf(page).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(files.get(1));
    }

    @Test
    public void homeFeedAndScorePageFromTheFactory() {
        MainController controller = (MainController) main;
        // show("main_1") goes through a component manager built from MainScene; idle(0) runs the
        // fragment transaction.
        controller.getComponentManager(R.id.main_content, new MainScene(controller)).show("main_1");
        idle(0);
        // The first page of the feed has 14 items and the banner has three indicator spots.
        until(() -> list(main, "main_1", null).getAdapter().getItemCount() == 14);
        RecyclerView list = list(main, "main_1", null);
        android.view.ViewGroup spots = main.findViewById(R.id.header_indicator);
        until(() -> spots.getChildCount() == 3);
        assertTrue(spots.getChildAt(0).isSelected());
        // After 100 seconds of idle time the banner has moved to its second spot.
        idle(100000);
        assertTrue(spots.getChildAt(1).isSelected());
        assertFalse(spots.getChildAt(0).isSelected());
        android.view.View home = main.getFragmentManager().findFragmentByTag("main_1").getView();
        // For a visitor the home page shows the login button.
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.login).getVisibility());
        // Scrolling to the end loads another page, taking 14 items to 16.
        list.scrollBy(0, 10000);
        until(() -> list.getAdapter().getItemCount() == 16);
        list.scrollBy(0, 10000);
        // The second scroll reaches an empty page; this waits one second of real time while until
        // keeps the scheduler running.
        long emptyPage = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > emptyPage);
        android.support.v4.widget.SwipeRefreshLayout refresh = home.findViewById(R.id.refresh);
        refresh.setRefreshing(true);
        // Pulling to refresh reloads the first page, so the count goes back to 14 and refreshing
        // stops.
        until(() -> list.getAdapter().getItemCount() == 14 && !refresh.isRefreshing());
        outage(list);
        list.scrollBy(0, 10000);
        // After outage(list), scrolling to the end still brings the list to 16 items.
        until(() -> list.getAdapter().getItemCount() == 16);

        controller.getComponentManager(R.id.main_content, new MainScene(controller)).show("main_2");
        idle(0);
        WebView score = main.getFragmentManager().findFragmentByTag("main_2").getView().findViewById(R.id.web);
        // The score page's URL is loaded asynchronously after the component is shown.
        until(() -> loaded(score) != null);
        assertTrue(loaded(score).endsWith("/score.html"));
    }
}
