package com.selberio.searchdemo.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.search.R;
import app.search.SearchActivity2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappingTheWidgetOpensTheSearchScreen() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(SearchAppWidgetProvider.class, R.layout.widget);
        shadowOf(manager).getViewFor(id).findViewById(R.id.search_layout_widget).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity2.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void thePinnedWidgetIdIsStored() {
        app.sendBroadcast(new Intent(app, WidgetPinnedReceiver.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("widgetId", -1));
    }
}
