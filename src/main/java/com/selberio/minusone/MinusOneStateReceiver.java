package com.selberio.minusone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Records whether minus-one is active. Other actions are ignored. commit() writes synchronously,
 * so the value is saved before onReceive returns.
 */
public class MinusOneStateReceiver extends BroadcastReceiver {
    @SuppressLint("ApplySharedPref")
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.selberio.minusone.ACTIVATED".equals(intent.getAction())) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("MINUS_ONE_STATE_ACTIVE", true)
                    .commit();
        } else if ("com.selberio.minusone.DEACTIVATED".equals(intent.getAction())) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("MINUS_ONE_STATE_ACTIVE", false)
                    .commit();
        }
    }
}
