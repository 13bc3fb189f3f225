/*
 * Runs the real launch path at a fixed 360x640 dp xhdpi screen with native graphics, so drawing
 * produces real pixels. It waits out the splash, then visits each main tab and calls shot. shot
 * draws the window's decor view into a bitmap and writes it as a PNG. It then prints the visible
 * texts gathered by a depth-first walk in texts.
 */
package com.melteto.spinage;

import static com.melteto.spinage.Host.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host (README): not a test. Launches the app, runs the splash and saves each
 * screen it reaches under target/screens/, printing its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Rule
    public final Host host = new Host();

    @Test
    public void start() throws Exception {
        Activity launcher = host.open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // The timer view appears only once the launcher has set up its content.
        until(() -> launcher.findViewById(R.id.launcher_timer) != null);
        shot(launcher, "1-splash");
        // Six seconds lets the countdown end by itself, so main is started without a tap.
        idle(6000);
        Activity main = host.next();
        String[] tabs = {"2-news", "3-groups", "4-person"};
        for (int i = 0; i < tabs.length; i++) {
            tab(main, i);
            // The groups tab (index 1) fills its list asynchronously, so the shot waits for at
            // least one row in main_4's c_0 list.
            if (i == 1) {
                until(() -> list(main, "main_4", "c_0").getAdapter().getItemCount() > 0);
            }
            shot(main, tabs[i]);
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, which follows the configured qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        texts(decor, texts);
        System.out.println(name + " (" + activity.getClass().getSimpleName() + ") -> " + file + ":" + texts);
    }

    private static void texts(View view, StringBuilder texts) {
        // Hidden subtrees are skipped, so text inside hidden fragments or views is not printed;
        // empty texts are skipped below as well.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
