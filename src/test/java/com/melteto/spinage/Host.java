package com.melteto.spinage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.jpush.im.android.api.JMessageClient;

import com.melteto.httputils.HttpUtils;
import com.melteto.mvc.content.Session;
import com.melteto.mvc.utils.ControllerUtils;
import com.melteto.spinage.utils.LoginUtils;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Backend;

/**
 * Does what Android and the user do around the app: starts the backend stand-in and points
 * httputils at it, creates the manifest's content providers, launches the launcher activity,
 * grants the permissions the app asks for, runs the clock and opens the screens the app starts.
 */
public class Host extends org.junit.rules.ExternalResource {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        System.setProperty(HttpUtils.BASE, Backend.start());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melteto.spinage.com.squareup.picasso");
        // what a new process would start with
        Session.get().clear();
        Session.get().remove("user");
        Session.get().remove("update");
        ControllerUtils.getStack().clear();
        JMessageClient.logout();
        LoginUtils.releaseWx();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The manifest's launcher activity, its permission granted, the splash run through: the main screen.
     */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity launcher = open(intent);
        until(() -> launcher.findViewById(R.id.launcher_timer) != null);
        idle(6000);
        return next();
    }

    /**
     * Starts the activity the intent names, answering its permission request with a grant.
     */
    public Activity open(Intent intent) {
        for (ActivityController<?> finished : controllers) {
            if (finished.get().isFinishing() && !finished.get().isDestroyed()) {
                finished.pause().stop().destroy(); // as Android does once another screen shows
            }
        }
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            controllers.add(controller);
            Activity activity = controller.setup().get();
            grant(activity);
            idle(0);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The user allows what the activity asked for.
     */
    public static void grant(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app()).getNextStartedActivity(); // the system's permission dialog
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /**
     * The user allows what a fragment of the activity asked for, in the system's dialog.
     */
    public static void allow(Activity activity) {
        Intent request = shadowOf(app()).getNextStartedActivity();
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(app()).grantPermissions(names);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle(0);
    }

    /**
     * The list shown by the component page tag of the main screen's tab component name.
     */
    public static android.support.v7.widget.RecyclerView list(Activity main, String name, String tag) {
        android.app.Fragment component = main.getFragmentManager().findFragmentByTag(name);
        android.app.Fragment page = tag == null ? component : component.getChildFragmentManager().findFragmentByTag(tag);
        return page.getView().findViewById(R.id.list);
    }

    /**
     * Opens the activity the app started last.
     */
    public Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        return open(intent);
    }

    /**
     * The server goes away while the list pages on, then comes back; the list is left a little above
     * its end, so that the next scroll pages again.
     */
    public static void outage(android.support.v7.widget.RecyclerView list) {
        try {
            String back = Backend.start();
            list.scrollBy(0, 10000);
            until(() -> String.valueOf(toast()).startsWith("网络异常"));
            System.setProperty(HttpUtils.BASE, back);
            list.scrollBy(0, -100);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main thread until the condition holds (answers come from other threads).
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(0);
    }

    /**
     * From the main screen: the person tab's login, an SMS code for mobile, signed in.
     */
    public Activity signIn(Activity main, String mobile) {
        Activity login = openLogin(main);
        type(login, R.id.mobile, mobile);
        click(login, R.id.send);
        until(() -> Backend.sms(mobile) != null);
        type(login, R.id.code, Backend.sms(mobile));
        click(login, R.id.login);
        until(login::isFinishing);
        return login;
    }

    /**
     * From the main screen: the person tab's login button, the login screen.
     */
    public Activity openLogin(Activity main) {
        tab(main, 2);
        click(main, R.id.login);
        return next();
    }

    public static void tab(Activity main, int index) {
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.main_tab)).getTabAt(index).select();
        idle(0);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    public static void type(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view showing that text (the stand-in screens have no ids).
     */
    public static void press(Activity activity, String text) {
        java.util.ArrayList<android.view.View> views = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        idle(0);
    }

    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Override
    protected void after() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }
}
