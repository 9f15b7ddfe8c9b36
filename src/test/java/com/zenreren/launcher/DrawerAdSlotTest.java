package com.zenreren.launcher;

import static com.zenreren.launcher.LauncherTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteza.zapr.bannersdk.ZaprBannerAd;
import com.zenreren.launcher.ads.AdsAlarmReceiver;
import com.zenreren.launcher.allapps.AllAppsRecyclerView;
import com.zenreren.launcher.config.AdsFetcherReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.search.ClientRecord;
import app.search.Record;

@RunWith(RobolectricTestRunner.class)
public class DrawerAdSlotTest {

    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AllAppsRecyclerView showBanner(Launcher launcher, String code) {
        launcher.getSharedPreferences("launcher_config", Context.MODE_PRIVATE).edit().putBoolean("slots_enabled", true).commit();
        ClientRecord record = new ClientRecord();
        record.setCode(code);
        record.setPath("100SGP");
        record.setAuthor("ZAPR_BANNER");
        record.setSource("drawer-banner-unit");
        record.setItems(new ArrayList<Record>());
        launcher.updateItems(Arrays.asList(record));
        AllAppsRecyclerView page = launcher.getAppsContainer().getGroupIdRecyclerViewMap().get(100);
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 1280);
        LauncherTestSupport.idle();
        return page;
    }

    @Test
    public void bannerShowsInTheDrawerSlotAndItsClickRefillsTheSlotUntilAdCache2() {
        Launcher launcher = start();
        AllAppsRecyclerView page = showBanner(launcher, "banner-1");
        TextView ad = find(find(page, ZaprBannerAd.class), TextView.class);
        assertEquals("drawer-banner-unit", ad.getText().toString());
        assertEquals(0, page.getAdSlot(1).remainingCapacity());

        ad.performClick();
        // A second later the slot drops the clicked ad and asks AdCache2 for a new one, whose
        // hidden strings stop it at class load.
        assertThrows(LinkageError.class,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)));
        assertEquals(1, page.getAdSlot(1).remainingCapacity());
    }

    @Test
    public void adsAlarmTakesTheExpiredAdOutOfItsSlotBeforeAdCache2() {
        Launcher launcher = start();
        AllAppsRecyclerView page = showBanner(launcher, "banner-2");
        Intent alarm = new Intent(launcher, AdsAlarmReceiver.class).putExtra("id", "banner-2").putExtra("slot_id", "100S2");
        assertThrows(LinkageError.class, () -> new AdsAlarmReceiver().onReceive(launcher, alarm));
        assertEquals(1, page.getAdSlot(1).remainingCapacity());
    }

    @Test
    public void launcherSchedulesTheAdsFetch() {
        Launcher launcher = start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm fetch = alarms.getNextScheduledAlarm();
        assertEquals(6 * 60 * 60 * 1000L, fetch.getIntervalMs());
        assertEquals(AdsFetcherReceiver.class.getName(),
                shadowOf(fetch.operation).getSavedIntent().getComponent().getClassName());
    }
}
