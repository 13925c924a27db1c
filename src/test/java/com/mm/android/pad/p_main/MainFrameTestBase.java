package com.mm.android.pad.p_main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.mm.android.direct.gdmsspadLite.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the main frame as the launcher would, and ends what a test started.
 */
public abstract class MainFrameTestBase {
    private final List<ActivityController<CCTVMainActivity>> started = new ArrayList<ActivityController<CCTVMainActivity>>();

    /** Ends the activities of a test, so that they stop receiving the next test's events. */
    @After
    public void tearDown() {
        for (ActivityController<CCTVMainActivity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    CCTVMainActivity start() {
        return startController().get();
    }

    ActivityController<CCTVMainActivity> startController() {
        ActivityController<CCTVMainActivity> controller = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        started.add(controller);
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static Fragment left(CCTVMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.left_main_content);
    }

    static Fragment right(CCTVMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.right_child_content);
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
