/*
 * Alarm-driven broadcast receiver that queues an ad load request when the ad cache's last sync is
 * older than ConfigManager's refresh interval. Each workspace page key adds two request entries,
 * and the request is saved through AdCache2 only while ConfigManager reports it enabled.
 * schedule() arms a repeating inexact RTC_WAKEUP alarm that fires this same receiver class.
 * isScheduled() and cancel() only see the AlarmManager and PendingIntent that schedule() stored on
 * the same instance.
 */
package com.zenreren.launcher.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.search.AdCache2;
import app.search.ConfigManager;
import app.search.LauncherApp;

public class AdsFetcherReceiver extends BroadcastReceiver {

    public static final String TAG = AdsFetcherReceiver.class.getSimpleName();


    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceiver AdsFetcherReceiver");
        // Runs only when the app instance exists and a last sync is recorded, i.e. not
        // Long.MIN_VALUE. The time elapsed since the last sync is compared with the refresh interval.
        if (LauncherApp.getInstance() != null && AdCache2.getInstance(context.getApplicationContext()).getLastSync() != Long.MIN_VALUE
                && System.currentTimeMillis() - AdCache2.getInstance(context.getApplicationContext()).getLastSync() > ConfigManager.getInstance(context).getRefreshInterval()) {

            // For page keys 0 and 1, this map ends up as 0S8=3, 0S2SGP=1, 1S8=3 and 1S2SGP=1.
            Map<String, Integer> requestParams = new HashMap<>();

            for(Integer key: LauncherApp.getInstance().getWorkspace().getPages().keySet()) {
                requestParams.put(key + "S8", 3);
                requestParams.put(key + "S2SGP", 1);
            }

            if (ConfigManager.getInstance(context).isEnabled()) {
                AdCache2.getInstance(context.getApplicationContext())
                        .saveLoadRequest(context.getPackageName(), "100",
                        requestParams, null, ConfigManager.getInstance(context).getConfigKey());
            }
        }

    }

    public void schedule(Context context, long start, long interval) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, AdsFetcherReceiver.class);
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
        // call, so calling schedule() again replaces the earlier alarm instead of adding a second
        // one.
        pendingIntent = PendingIntent.getBroadcast(context, 12345, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, start, interval, pendingIntent);
    }

    public boolean isScheduled() {
        // Stays true after cancel(), because cancel() leaves pendingIntent set.
        return pendingIntent != null;
    }

    public void cancel(Context context) {
        // Does nothing unless schedule() ran on this same instance.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

}
