/*
 * Handles any broadcast it receives by asking the running launcher to flush its ads, and does
 * nothing when no launcher is set.
 */
package com.zenreren.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FlushAdsAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Workspace.getLauncher() != null) {
            Workspace.getLauncher().flushAds();
        }
    }
}
