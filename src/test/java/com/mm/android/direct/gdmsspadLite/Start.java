/*
 * Launches CCTVMainActivity under Robolectric as a single JUnit test and reports what it shows.
 * main runs the class through JUnitCore, prints every failure's trace and exits with 0 or 1. The
 * test builds the activity through its full setup and lets the main looper run. It then prints the
 * view tree with dump, draws the decor view into a PNG and lists the dialogs still open.
 */
package com.mm.android.direct.gdmsspadLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.pad.p_main.CCTVMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on this machine, where Robolectric is the host: the manifest's application, then
 * the launcher activity, as Android would. Prints the view tree and writes target/start.png.
 * mvn -B test-compile exec:java   (not picked up by surefire: its name is no test's)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class Start {
    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so the class's Robolectric config and graphics mode apply
        // here too.
        Result result = new JUnitCore().run(Start.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon main thread: exec:java would wait for it forever
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        // Runs main-looper tasks due within the next 500 ms of simulated time, such as work posted
        // during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // The bitmap takes the laid-out decor view's size. A zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png " + root.getWidth() + "x" + root.getHeight());
        // getShownDialogs also returns dialogs already dismissed; isShowing keeps only the ones
        // still open.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle());
            }
        }
    }

    private static void dump(View v, String indent) {
        // Any TextView, buttons included, adds its text in quotes.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Views whose id is not positive, such as View.NO_ID (-1), are printed without a resource
        // name.
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        // Prints the class, id, text, position within the parent and size in pixels on one line.
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " @" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level of children is indented two spaces deeper.
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
