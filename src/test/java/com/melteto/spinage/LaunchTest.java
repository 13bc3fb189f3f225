/*
 * Robolectric tests of app start-up, run through the Host rule and its static helpers (app, idle,
 * toast, tab). They cover four paths: the splash countdown and its skip tap, a storage-permission
 * denial on the launcher, sign-in from a token kept in storage after memory is cleared, and tab
 * switching on the main screen. Timing is driven by idle, which advances the scheduler by the
 * given milliseconds.
 */
package com.melteto.spinage;

import static com.melteto.spinage.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.melteto.mvc.PermissionComponent;
import com.melteto.mvc.content.Session;
import com.melteto.spinage.controller.LauncherController;
import com.melteto.spinage.controller.MainController;
import com.melteto.spinage.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void splashCountsDownAndATapSkipsIt() {
        // Opening the package's launch intent goes through the manifest's launcher entry rather
        // than naming the controller class.
        Activity launcher = host.open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        TextView timer = launcher.findViewById(R.id.launcher_timer);
        assertEquals("4s 跳过", timer.getText().toString());
        // One second of idle time moves the label from 4s to 3s, so the countdown ticks once per
        // second.
        idle(1000);
        assertEquals("3s 跳过", timer.getText().toString());
        // A tap skips the rest of the countdown: the launcher finishes and the next activity is
        // MainController.
        timer.performClick();
        assertTrue(launcher.isFinishing());
        assertTrue(host.next() instanceof MainController);
        // Advancing well past the countdown proves the tap stopped the timer, since no second
        // activity is started.
        idle(10000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void deniedStorageShowsThePrompt() {
        // The activity is built directly so the permission result can be fed by hand: request code
        // 1 with both storage grants denied.
        LauncherController launcher = Robolectric.buildActivity(LauncherController.class).setup().get();
        launcher.onRequestPermissionsResult(1, PermissionComponent.STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请添加示例网读写权限", toast());
        // The timer view is missing, so the splash content is not set up while storage is denied.
        assertNull(launcher.findViewById(R.id.launcher_timer));
    }

    @Test
    public void savedTokenSignsInAtStart() {
        host.signIn(host.launch(), "13812345678");
        // a new process: nothing in memory, the token in storage
        Session.get().remove("user");
        JMessageClient.logout();
        // This launch can reach the signed-in state only through the stored token, which has to
        // bring back the user and the IM login.
        Activity main = host.launch();
        assertTrue(main instanceof MainController);
        User user = Session.get().get("user");
        // The username is "u" followed by the mobile number, e.g. 13812345678 gives u13812345678.
        assertEquals("u13812345678", user.getUsername());
        assertTrue(user.isIm());
        assertEquals("u13812345678", JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void tabsShowOneComponentAtATime() {
        Activity main = host.launch();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        String[] labels = {"资讯", "群组", "我的"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.item_tab_name)).getText());
        }
        // The first tab shows the fragment tagged main_3, and the third tab shows main_5.
        assertTrue(main.getFragmentManager().findFragmentByTag("main_3").isVisible());
        tab(main, 2);
        assertTrue(main.getFragmentManager().findFragmentByTag("main_5").isVisible());
        // Switching hides main_3 rather than removing it, so its tag is still found.
        assertTrue(main.getFragmentManager().findFragmentByTag("main_3").isHidden());
        // The selected tab's label takes R.color.main, while an unselected label stays opaque
        // black (0xff000000).
        assertEquals(main.getColor(R.color.main),
                ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.item_tab_name)).getCurrentTextColor());
        assertEquals(0xff000000, ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.item_tab_name)).getCurrentTextColor());
    }
}
