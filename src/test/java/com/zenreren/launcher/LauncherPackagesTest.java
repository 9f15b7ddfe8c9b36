package com.zenreren.launcher;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.search.AppInfo;
import app.search.ClientRecord;
import app.search.LauncherApp;
import start.DeviceApps;

import static com.zenreren.launcher.LauncherTestSupport.icons;
import static com.zenreren.launcher.LauncherTestSupport.start;
import static com.zenreren.launcher.LauncherTestSupport.tabs;
import static com.zenreren.launcher.LauncherTestSupport.waitForModel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherPackagesTest {

    @Test
    public void addedAndRemovedPackagesUpdateTheDrawerAndTheCategoryIndex() throws Exception {
        Launcher launcher = start();
        int social = tabs(launcher).indexOf("Social");

        DeviceApps.install(launcher, "com.snapchat.android", "com.snapchat.android.LandingPageActivity",
                "Snapchat", Color.YELLOW);
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.snapchat.android")));
        waitForModel();
        assertEquals(Arrays.asList("Facebook", "Instagram", "Snapchat"), icons(launcher, social));
        assertTrue(titles(200).contains("Snapchat"));

        DeviceApps.uninstall(launcher, "com.spotify.music");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.spotify.music")));
        waitForModel();
        assertEquals(Arrays.asList("YouTube"), icons(launcher, tabs(launcher).indexOf("Entertainment")));
        assertFalse(titles(300).contains("Spotify"));
    }

    @Test
    public void theLastAppOfACategoryTakesItsPageAlong() throws Exception {
        Launcher launcher = start();
        DeviceApps.uninstall(launcher, "com.google.android.apps.maps");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.google.android.apps.maps")));
        waitForModel();
        assertFalse(tabs(launcher).contains("Travel"));
    }

    @Test
    public void systemReadyFromTheStartupReceiverReloadsTheApps() {
        Launcher launcher = start();
        DeviceApps.install(launcher, "com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity",
                "Minecraft", Color.GREEN);
        new StartupReceiver().onReceive(launcher, new Intent(Intent.ACTION_BOOT_COMPLETED));
        LauncherTestSupport.idle();
        assertEquals(Arrays.asList("Candy Crush Saga", "Minecraft"), icons(launcher, tabs(launcher).indexOf("Games")));
    }

    @Test
    public void flushAdsAlarmEmptiesTheDrawersAdSlots() {
        Launcher launcher = start();
        ClientRecord record = new ClientRecord();
        record.setCode("sponsored-1");
        record.setPath("100");
        launcher.updateItems(Arrays.asList(record));
        assertEquals(5, launcher.getAppsContainer().getGroupIdRecyclerViewMap().get(100).getSlotManager(0)
                .remainingCapacity());

        launcher.sendBroadcast(new Intent().setClassName(launcher, FlushAdsAlarmReceiver.class.getName()));
        LauncherTestSupport.idle();
        assertEquals(6, launcher.getAppsContainer().getGroupIdRecyclerViewMap().get(100).getSlotManager(0)
                .remainingCapacity());
    }

    private static List<String> titles(int category) {
        List<String> titles = new java.util.ArrayList<>();
        for (AppInfo app : LauncherApp.getInstance().getCategoryCallbacks().getPackagesForCategory(category)) {
            titles.add(app.title.toString());
        }
        return titles;
    }
}
