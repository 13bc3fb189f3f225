/*
 * Tests of the person tab and the screens reached from it. They cover nickname and avatar edits
 * flowing back to the main screen, the clear-cache dialog and its timed curtain, and the update
 * check against releases published through server.Backend. They also cover logout and the
 * notification switches kept in the "app" preferences. The settings helper signs in as
 * 13900000002, selects tab 2 and taps set; each test that needs settings calls it after setUp has
 * launched main.
 */
package com.melteto.spinage;

import static com.melteto.spinage.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.melteto.mvc.content.Session;
import com.melteto.spinage.controller.AboutController;
import com.melteto.spinage.controller.NotifyController;
import com.melteto.spinage.controller.SettingController;

import jiguang.chat.activity.PersonalActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {
    @Rule
    public final Host host = new Host();
    private Activity main;

    @Before
    public void setUp() {
        main = host.launch();
    }

    /**
     * Returns the SettingController reached from the person tab, with the user already signed in.
     */
    private Activity settings() {
        host.signIn(main, "13900000002");
        tab(main, 2);
        click(main, R.id.set);
        Activity settings = host.next();
        assertTrue(settings instanceof SettingController);
        return settings;
    }

    @Test
    public void personTabFollowsTheUserAndTheProfile() throws Exception {
        tab(main, 2);
        // Before sign-in the person tab has no name view.
        assertNull(main.findViewById(R.id.name));
        host.signIn(main, "13900000002");
        assertEquals("Bob", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // The person list fills asynchronously and holds 12 items once Bob's data arrives.
        until(() -> list(main, "main_5", null).getAdapter().getItemCount() == 12);
        click(main, R.id.edit);
        Activity profile = host.next();
        assertTrue(profile instanceof PersonalActivity);
        // The profile form's first child is the nickname field, reached by position because the
        // code looks it up by index, not by ID.
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("Bobby");
        press(profile, "保存昵称");
        assertEquals("Bobby", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // A real 20x20 PNG is written so the path returned in the picuz_result extra points at a
        // decodable image.
        java.io.File face = new java.io.File(app().getCacheDir(), "face.png");
        android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(face));
        press(profile, "更换头像");
        shadowOf(profile).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("picuz_result", face.getPath()));
        ImageView header = main.findViewById(R.id.header);
        // The new avatar reaches the header asynchronously.
        until(() -> header.getDrawable() != null);
    }

    @Test
    public void clearCacheShowsTheCurtainForAWhile() {
        Activity settings = settings();
        click(settings, R.id.clear);
        Dialog clear = ShadowDialog.getLatestDialog();
        assertTrue(clear.isShowing());
        clear.findViewById(R.id.submit).performClick();
        Dialog curtain = ShadowDialog.getLatestDialog();
        assertTrue(curtain.isShowing());
        // The curtain is still up after 2400 ms and gone by 2600 ms, so its delay lies between the
        // two.
        idle(2400);
        assertTrue(curtain.isShowing());
        idle(200);
        assertFalse(curtain.isShowing());
        // Confirming also dismissed the clear dialog itself.
        assertFalse(clear.isShowing());
    }

    @Test
    public void updateCheckComparesWithTheLatestRelease() {
        Activity settings = settings();
        click(settings, R.id.update);
        // Before anything is published there is no newer release.
        until(() -> "暂无新版本".equals(toast()));
        // Version code 2 is above the app's 1, so later checks offer V1.1.
        Backend.publish(2, "1.1", "修复");
        Intent download = update(settings);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/download/spinage.apk"));
        // A second check offers the same download URL.
        assertEquals(download.getDataString(), update(settings).getDataString());
    }

    /**
     * Checks for an update and takes the offered download.
     */
    private static Intent update(Activity settings) {
        // The previous dialog is kept so that until waits for a new one and not for one left from
        // an earlier check.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(settings, R.id.update);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("示例应用新版本: V1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button carries the update action; idle(0) runs posted work so the download
        // intent is started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void logoutLeavesTheVisitor() {
        Activity settings = settings();
        click(settings, R.id.logout);
        // Logout is synchronous: settings finishes and the user, the IM login and the stored token
        // are all gone.
        assertTrue(settings.isFinishing());
        assertNull(Session.get().get("user"));
        assertNull(JMessageClient.getMyInfo());
        assertNull(app().getSharedPreferences("user", 0).getString("token", null));
        // Main falls back to the visitor layout, with login shown and no name.
        assertNotNull(main.findViewById(R.id.login));
        assertNull(main.findViewById(R.id.name));
    }

    @Test
    public void aboutAndNotificationSwitches() {
        Activity settings = settings();
        click(settings, R.id.about);
        Activity about = host.next();
        assertTrue(about instanceof AboutController);
        assertEquals("玩球网 V_1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        // The set ID on settings opens the notification screen.
        click(settings, R.id.set);
        Activity notify = host.next();
        assertTrue(notify instanceof NotifyController);
        // Tapping v1 turns the "v" preference off and leaves "d" at its default true.
        click(notify, R.id.v1);
        assertFalse(app().getSharedPreferences("app", 0).getBoolean("v", true));
        assertTrue(app().getSharedPreferences("app", 0).getBoolean("d", true));
        Activity again = host.open(new Intent(app(), NotifyController.class));
        // A new notification screen reads the preferences back into the switches' tags.
        assertEquals(false, again.findViewById(R.id.v1).getTag());
        assertEquals(true, again.findViewById(R.id.d1).getTag());
    }
}
