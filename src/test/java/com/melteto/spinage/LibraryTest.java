/*
 * Tests of the shared mvc library: Session change notifications and its push/take/pop slots,
 * Carrier storing beans under keys, the ControllerUtils screen stack, ConfigUtils package and
 * manifest queries and install intents, and StringUtils input checks. Only
 * stackOfScreensCountsFromTheTop and configAndTheUpdateHook launch the app through the Host rule;
 * the rest call the utilities directly.
 */
package com.melteto.spinage;

import static com.melteto.spinage.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melteto.mvc.content.Carrier;
import com.melteto.mvc.content.Observer;
import com.melteto.mvc.content.Session;
import com.melteto.mvc.utils.ConfigUtils;
import com.melteto.mvc.utils.ControllerUtils;
import com.melteto.mvc.utils.StringUtils;
import com.melteto.spinage.model.Match;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void sessionAnnouncesChangesOnly() {
        final List<String> heard = new ArrayList<>();
        // Only the two-argument urgentNotify records anything, so heard lists exactly the
        // name=value pairs announced to this observer.
        Observer observer = new Observer() {
            public void urgentNotify(Observer o, String name, Object val) {
            }

            public void urgentNotify(String name, Object val) {
                heard.add(name + "=" + val);
            }
        };
        Session session = Session.get();
        session.bind(observer);
        session.put("k", 1);
        // Putting an unchanged value is not announced, which is why heard ends up with k=1 once,
        // not twice.
        session.put("k", 1);
        session.put("k", 2);
        // take reads the pushed value without removing it and pop removes it, so the following
        // take returns null; none of these add to heard.
        session.push("p", 3);
        assertEquals(3, (int) session.take("p"));
        assertEquals(3, (int) session.pop("p"));
        assertNull(session.take("p"));
        // After unbind, the put of 4 is not heard, so the list stops at k=2.
        session.unbind(observer);
        session.put("k", 4);
        assertEquals("[k=1, k=2]", heard.toString());
    }

    @Test
    public void carrierKeepsBeansAsJson() {
        Match match = new Match();
        match.setTitle("决赛");
        // The keyless putExtra stores the bean under a generated key and records that key in the
        // CORE_DATA_KEY string list, which is how it is read back below.
        Carrier carrier = new Carrier().putExtra("m", match).putExtra(match);
        assertEquals("决赛", carrier.getBean("m", Match.class).getTitle());
        String key = carrier.getStringArrayListExtra(Carrier.CORE_DATA_KEY).get(0);
        assertEquals("决赛", carrier.getBean(key, Match.class).getTitle());
    }

    @Test
    public void stackOfScreensCountsFromTheTop() {
        Activity main = host.launch();
        // Index 0 is the top of the stack, and a screen can also be found by its class and
        // toString.
        assertSame(main, ControllerUtils.get(0));
        assertSame(main, ControllerUtils.get(main.getClass(), main.toString()));
        host.open(new Intent(app(), com.melteto.spinage.controller.AboutController.class));
        // Opening About pushes main down to index 1, with two screens in all.
        assertEquals(1, ControllerUtils.index(main));
        assertEquals(2, ControllerUtils.size());
        // release(0) empties the stack: main, below the top, is finishing and the size falls to
        // zero.
        ControllerUtils.release(0);
        assertTrue(main.isFinishing());
        assertEquals(0, ControllerUtils.size());
    }

    @Test
    public void configAndTheUpdateHook() {
        Activity main = host.launch();
        assertEquals(1, ConfigUtils.getVersion(app()));
        assertEquals("1.0", ConfigUtils.getVersionName(app()));
        assertEquals("pgyer-app-id", ConfigUtils.getMetaData(app(), "PGYER_APPID"));
        // avilible is true for the app's own installed package and false for a package that is not
        // installed.
        assertTrue(ConfigUtils.avilible(app(), app().getPackageName()));
        assertFalse(ConfigUtils.avilible(app(), "com.tencent.mm"));
        // install starts an intent with the APK MIME type, and uninstall one whose data is a
        // package: URI for the given name.
        ConfigUtils.install(app(), new java.io.File("/sdcard/a.apk"));
        assertEquals("application/vnd.android.package-archive", shadowOf(app()).getNextStartedActivity().getType());
        ConfigUtils.uninstall(main, "com.example");
        assertEquals("package:com.example", shadowOf(app()).getNextStartedActivity().getDataString());
        com.pgyersdk.c.a.l = null;
        com.pgyersdk.d.b.a(app());
        assertEquals("pgyer-app-id", com.pgyersdk.c.a.l);
        com.pgyersdk.c.a.l = "held";
        com.pgyersdk.d.b.a(app());
        assertEquals("held", com.pgyersdk.c.a.l);
    }

    @Test
    public void mobileNumbersAndLengths() {
        // isMobile rejects a number with the wrong second digit and one with only ten digits.
        assertTrue(StringUtils.isMobile("13812345678"));
        assertFalse(StringUtils.isMobile("12812345678"));
        assertFalse(StringUtils.isMobile("1381234567"));
        // between is inclusive at both ends: lengths 2 and 8 pass, 1 and 9 fail.
        assertTrue(StringUtils.between("ab", 2, 8));
        assertTrue(StringUtils.between("abcdefgh", 2, 8));
        assertFalse(StringUtils.between("abcdefghi", 2, 8));
        assertFalse(StringUtils.between("a", 2, 8));
    }
}
