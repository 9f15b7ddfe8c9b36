package com.zenreren.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Announces that the system is ready with a sticky broadcast.
 */
public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Sticky, so receivers that register after this broadcast still get the last ready signal.
        context.sendStickyBroadcast(new Intent("com.zenreren.launcher.SYSTEM_READY"));
    }
}
