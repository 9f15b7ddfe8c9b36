package com.zenreren.launcher;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import start.DeviceApps;

import static org.robolectric.Shadows.shadowOf;

/** Starts the Launcher over the device apps of the start command and reads its drawer. */
final class LauncherTestSupport {
    private LauncherTestSupport() {
    }

    static Launcher start() {
        DeviceApps.install(RuntimeEnvironment.getApplication());
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        return launcher;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers what is queued, waits until the model's worker has run it, then runs the main looper. */
    static void waitForModel() throws InterruptedException {
        idle();
        final CountDownLatch done = new CountDownLatch(1);
        LauncherModel.handler.post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Back from the drawer: the workspace with its system folders shows. */
    static void showWorkspace(Launcher launcher) {
        launcher.onBackPressed();
        idleFor(500);
    }

    /** A touch on the window at x, y (window coordinates); the window is in touch mode, as on a device. */
    static void touch(Launcher launcher, int action, float x, float y) {
        View root = launcher.getWindow().getDecorView();
        if (!root.isInTouchMode()) {
            root.getViewRootImpl().touchModeChanged(true);
            idle();
        }
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A touch of a drag already under way (started by a long click), at x, y of the window: it goes
     * to the drag layer, which takes a drag's touches.
     */
    static void dragTo(Launcher launcher, int action, float x, float y) {
        int[] layer = new int[2];
        launcher.getDragLayer().getLocationInWindow(layer);
        long now = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x - layer[0], y - layer[1], 0));
    }

    /** The centre of the view in window coordinates. */
    static int[] centre(View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return new int[]{loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2};
    }

    static AllAppsPagedView pager(Launcher launcher) {
        return launcher.findViewById(R.id.apps_paged_view);
    }

    static List<String> tabs(Launcher launcher) {
        CategorizedPageIndicator indicator = launcher.findViewById(R.id.page_indicator);
        ViewGroup strip = (ViewGroup) indicator.getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** The labels of the icons on a page. */
    static List<String> icons(Launcher launcher, int page) {
        return labels((ViewGroup) ((ViewGroup) pager(launcher).getPageView(page)).getChildAt(0));
    }

    /** The labels of the icons in a view group. */
    static List<String> labels(ViewGroup grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof BubbleTextView) {
                labels.add(((BubbleTextView) child).getText().toString());
            }
        }
        return labels;
    }

    static BubbleTextView icon(Launcher launcher, int page, String label) {
        ViewGroup grid = (ViewGroup) ((ViewGroup) pager(launcher).getPageView(page)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof BubbleTextView && label.equals(((BubbleTextView) child).getText().toString())) {
                return (BubbleTextView) child;
            }
        }
        return null;
    }
}
