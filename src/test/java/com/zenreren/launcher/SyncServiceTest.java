package com.zenreren.launcher;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.search.CategorySync;
import app.search.LauncherContract;
import app.search.NewsUpdateService;
import app.search.SyncService;
import start.DeviceApps;

import static com.zenreren.launcher.LauncherTestSupport.icons;
import static com.zenreren.launcher.LauncherTestSupport.idle;
import static com.zenreren.launcher.LauncherTestSupport.start;
import static com.zenreren.launcher.LauncherTestSupport.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's category sync through SyncService against the local server (stubs/server, data/category). */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        String[] chess = DeviceApps.UNKNOWN_TO_CATEGORY_DB;
        DeviceApps.install(RuntimeEnvironment.getApplication(), chess[0], chess[1], chess[2], Color.parseColor(chess[3]));
        // The sync is a process-wide singleton that keeps its first context; each test stands for a new process.
        Field instance = CategorySync.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void anAppUnknownToCategoryDbLandsInTheCategoryTheServerHolds() {
        Launcher launcher = start();
        assertEquals(Arrays.asList("Chess", "Launcher"), icons(launcher, tabs(launcher).indexOf("Others")));

        runSync(launcher);

        assertEquals(Arrays.asList("Candy Crush Saga", "Chess"), icons(launcher, tabs(launcher).indexOf("Games")));
        assertEquals(Arrays.asList("Launcher"), icons(launcher, tabs(launcher).indexOf("Others")));
    }

    @Test
    public void theSyncTakesTheChangesAfterTheStoredTimeStampAndDropsDeletedPackages() {
        Launcher launcher = start();
        // the time stamp of an earlier sync
        ContentValues synced = new ContentValues();
        synced.put("name", "time_stamp");
        synced.put("value", 1550000000001L);
        launcher.getContentResolver().insert(LauncherContract.SettingsContract.CONTENT_URI, synced);
        launcher.getContentResolver().update(LauncherContract.SettingsContract.CONTENT_URI, synced,
                "name = ?", new String[]{"time_stamp"});

        runSync(launcher);

        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(launcher.getDatabasePath("category.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY)) {
            // added on the server before the stored time stamp: not sent again
            assertFalse(hasRow(db, "in.startv.hotstar"));
            // deleted on the server after it
            assertFalse(hasRow(db, "com.hotstar.android"));
            assertTrue(hasRow(db, "com.spotify.music"));
        }
    }

    private static void runSync(Launcher launcher) {
        Intent sync = shadowOf(launcher.getApplication()).getNextStartedService();
        if (sync.getComponent().getClassName().equals(NewsUpdateService.class.getName())) {
            // started by the app's start-up task (AppInitializer)
            sync = shadowOf(launcher.getApplication()).getNextStartedService();
        }
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        assertEquals("syncCategory", sync.getStringExtra("syncType"));
        Robolectric.buildIntentService(SyncService.class, sync).create().handleIntent();
        idle();
    }

    private static boolean hasRow(SQLiteDatabase db, String pkg) {
        return DatabaseUtils.queryNumEntries(db, "category", "package = ?", new String[]{pkg}) > 0;
    }
}
