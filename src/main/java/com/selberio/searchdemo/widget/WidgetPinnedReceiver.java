/*
 * Records the id of the widget named in the incoming broadcast, storing it in the app's default
 * shared preferences under the key "widgetId".
 */
package com.selberio.searchdemo.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class WidgetPinnedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("WidgetPinnedReceiver","onReceive: widget pinned");

        // -1 is stored when the broadcast carries no widget id extra, so readers must treat -1 as
        // "no id".
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);

        // apply() writes asynchronously and overwrites the earlier value, so only the most recent
        // id is kept.
        preference.edit().putInt("widgetId",appWidgetId).apply();

    }
}
