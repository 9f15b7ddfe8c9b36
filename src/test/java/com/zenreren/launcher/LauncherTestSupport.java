package com.zenreren.launcher;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        CategorizedPagedView.pageIds.clear();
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
        ViewGroup grid = (ViewGroup) ((ViewGroup) pager(launcher).getPageView(page)).getChildAt(0);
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
