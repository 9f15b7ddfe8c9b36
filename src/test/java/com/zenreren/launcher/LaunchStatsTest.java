package com.zenreren.launcher;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.search.LauncherContract;

import static com.zenreren.launcher.LauncherTestSupport.icon;
import static com.zenreren.launcher.LauncherTestSupport.icons;
import static com.zenreren.launcher.LauncherTestSupport.idleFor;
import static com.zenreren.launcher.LauncherTestSupport.start;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchStatsTest {

    @Test
    public void aLaunchIsRecordedAndTheAppJoinsTheTopApps() {
        launchedBefore("com.android.chrome", 3);
        Launcher launcher = start();

        launch(launcher, 1, "WhatsApp");

        assertEquals(1, clicks(launcher, "com.whatsapp"));
        assertEquals(Arrays.asList("Camera", "Chrome", "Messages", "Phone", "WhatsApp"), icons(launcher, 0));
        launch(launcher, 0, "WhatsApp");
        assertEquals(2, clicks(launcher, "com.whatsapp"));
        assertEquals(Arrays.asList("Camera", "Chrome", "Messages", "Phone", "WhatsApp"), icons(launcher, 0));
    }

    @Test
    public void withNoLaunchOnRecordALaunchIsStoredButTheTopAppsStay() {
        Launcher launcher = start();

        launch(launcher, 1, "WhatsApp");

        assertEquals(1, clicks(launcher, "com.whatsapp"));
        assertEquals(Arrays.asList("Camera", "Chrome", "Messages", "Phone"), icons(launcher, 0));
    }

    @Test
    public void fullTopAppsLoseTheirLeastUsedAppToANewOne() {
        launchedBefore("com.android.chrome", 3);
        Launcher launcher = start();
        launch(launcher, 1, "WhatsApp");
        launch(launcher, 2, "Facebook");
        launch(launcher, 2, "Facebook");
        assertEquals(Arrays.asList("Camera", "Chrome", "Facebook", "Messages", "Phone", "WhatsApp"), icons(launcher, 0));

        launch(launcher, 3, "YouTube");

        // Camera, never launched, had the lowest usage
        assertEquals(Arrays.asList("Chrome", "Facebook", "Messages", "Phone", "WhatsApp", "YouTube"), icons(launcher, 0));
    }

    private static void launchedBefore(String pkg, int clicks) {
        ContentValues row = new ContentValues();
        row.put("package", pkg);
        row.put("container", -1);
        row.put("click", clicks);
        RuntimeEnvironment.getApplication().getContentResolver().insert(LauncherContract.FavoritesTable.CONTENT_URI, row);
    }

    private static void launch(Launcher launcher, int page, String label) {
        icon(launcher, page, label).performClick();
        idleFor(100);
    }

    private static int clicks(Launcher launcher, String pkg) {
        try (Cursor row = launcher.getContentResolver().query(LauncherContract.FavoritesTable.CONTENT_URI,
                new String[]{"click"}, "package = ?", new String[]{pkg}, null)) {
            return row.moveToFirst() ? row.getInt(0) : 0;
        }
    }
}
