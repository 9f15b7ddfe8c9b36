package com.zenreren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.search.LanguageListFragment;
import app.search.MoreSettingsActivity;
import app.search.OptionFragment;
import app.search.QuickSettingsFragment;
import start.ShadowLocalePicker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalePicker.class)
public class QuickSettingsTest {

    private static void flingDown(Launcher launcher) {
        View root = launcher.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300, 200 + i * 80, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 600, 0));
        LauncherTestSupport.idle();
    }

    private static Fragment shown(Launcher launcher) {
        return launcher.getFragmentManager().findFragmentById(R.id.quick_settings_container);
    }

    private static void clickRow(Launcher launcher, String label) {
        ListView rows = ((android.app.ListFragment) shown(launcher)).getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (label.contentEquals(((TextView) row.findViewById(app.search.R.id.list_item)).getText())) {
                rows.performItemClick(row, i, i);
                LauncherTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String text(Launcher launcher, int id) {
        return ((TextView) launcher.findViewById(id)).getText().toString();
    }

    @Test
    public void flingDownOpensQuickSettingsWhoseRingerAndLanguageListsApply() {
        Launcher launcher = LauncherTestSupport.start();
        flingDown(launcher);
        assertTrue(shown(launcher) instanceof QuickSettingsFragment);

        shadowOf((NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        launcher.findViewById(app.search.R.id.dnd_button).performClick();
        LauncherTestSupport.idle();
        assertTrue(shown(launcher) instanceof OptionFragment);
        clickRow(launcher, "Vibrate");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE,
                ((AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertTrue(shown(launcher) instanceof QuickSettingsFragment);
        assertEquals("Vibrate", text(launcher, app.search.R.id.dnd_button));

        launcher.findViewById(app.search.R.id.language_button).performClick();
        LauncherTestSupport.idle();
        assertTrue(shown(launcher) instanceof LanguageListFragment);
        clickRow(launcher, "हिंदी");
        assertEquals(new Locale("hi", "IN"), Locale.getDefault());
        assertTrue(shown(launcher) instanceof QuickSettingsFragment);
        assertEquals("हिंदी", text(launcher, app.search.R.id.language_button));

        launcher.findViewById(app.search.R.id.action_ok).performClick();
        assertEquals(MoreSettingsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
