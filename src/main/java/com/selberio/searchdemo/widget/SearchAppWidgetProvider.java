/*
 * Gives each home-screen widget instance a view built from R.layout.widget, so that a tap on its
 * search layout opens SearchActivity2.
 */
package com.selberio.searchdemo.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.search.R;
import app.search.SearchActivity2;

public class SearchAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Every id passed in gets its own freshly built RemoteViews, and an empty array updates
        // nothing.
        for (int i = 0; i < appWidgetIds.length; i++) {

            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.widget);

            Intent intent = new Intent(context, SearchActivity2.class);

            // All ids use request code 0 and an equal intent, so the system hands back one
            // matching PendingIntent and every widget launches the same activity.
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);

            rv.setOnClickPendingIntent(R.id.search_layout_widget, pending);

            // This replaces whatever the host last showed for the id, and until it runs the click
            // target is not attached.
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
    }
}
