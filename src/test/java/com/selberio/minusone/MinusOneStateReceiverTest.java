package com.selberio.minusone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MinusOneStateReceiverTest {

    @Test
    public void manifestReceiverRecordsActivationAndDeactivation() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.selberio.minusone.ACTIVATED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("MINUS_ONE_STATE_ACTIVE", false));

        app.sendBroadcast(new Intent("com.selberio.minusone.DEACTIVATED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("MINUS_ONE_STATE_ACTIVE", true));
    }
}
