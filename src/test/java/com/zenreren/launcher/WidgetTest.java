package com.zenreren.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.search.LauncherAppWidgetInfo;
import app.search.LauncherContract;
import app.search.PendingAddWidgetInfo;
import start.ShadowProfileWidgetManager;

import static com.zenreren.launcher.LauncherTestSupport.idleFor;
import static com.zenreren.launcher.LauncherTestSupport.showWorkspace;
import static com.zenreren.launcher.LauncherTestSupport.start;
import static com.zenreren.launcher.LauncherTestSupport.dragTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProfileWidgetManager.class)
public class WidgetTest {

    @Test
    public void aWidgetDraggedFromTheListIsBoundAndPlacedOnTheWorkspace() {
        Launcher launcher = start();
        showWorkspace(launcher);
        launcher.getWorkspace().performLongClick();
        idleFor(100);
        assertEquals(Arrays.asList("Maps: Traffic", "Spotify: Player"), rows(launcher));

        AppWidgetHostView widget = addWidget(launcher, "Traffic");

        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) widget.getTag();
        assertEquals(View.VISIBLE, widget.getVisibility());
        assertEquals("com.google.android.maps.TrafficWidget",
                AppWidgetManager.getInstance(launcher).getAppWidgetInfo(info.appWidgetId).provider.getClassName());
        assertEquals(View.GONE, launcher.findViewById(R.id.widgets_list).getVisibility());
        try (Cursor row = launcher.getContentResolver().query(LauncherContract.FavoritesTable.CONTENT_URI, null,
                "_id = ?", new String[]{String.valueOf(info.itemId)}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(info.appWidgetId, row.getInt(row.getColumnIndexOrThrow("appWidgetId")));
        }
    }

    @Test
    public void aWidgetDragThatIsCancelledGivesItsBoundViewBack() {
        Launcher launcher = start();
        showWorkspace(launcher);
        launcher.getWorkspace().performLongClick();
        idleFor(100);
        View cell = cell(launcher, "Player");
        cell.performLongClick();
        idleFor(100);
        PendingAddWidgetInfo pending = (PendingAddWidgetInfo) cell.getTag();
        assertNotNull(pending.hostView);

        dragTo(launcher, MotionEvent.ACTION_CANCEL, 100, 300);

        assertNull(pending.hostView);
        assertEquals(0, launcher.getWorkspace().getScreenWithId(0).getShortcutsAndWidgets().getChildCount()
                - launcher.getModel().getSystemFolderApps().size());
    }

    /** Drags the widget of that name from the widget list onto the workspace; returns its view there. */
    static AppWidgetHostView addWidget(Launcher launcher, String name) {
        if (launcher.findViewById(R.id.widgets_list).getVisibility() != View.VISIBLE) {
            launcher.getWorkspace().performLongClick();
            idleFor(100);
        }
        cell(launcher, name).performLongClick();
        idleFor(100);
        dragTo(launcher, MotionEvent.ACTION_MOVE, 280, 400);
        dragTo(launcher, MotionEvent.ACTION_UP, 280, 400);
        idleFor(100);
        ViewGroup items = launcher.getWorkspace().getScreenWithId(0).getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof AppWidgetHostView) {
                return (AppWidgetHostView) items.getChildAt(i);
            }
        }
        throw new AssertionError("no widget on the workspace");
    }

    private static View cell(Launcher launcher, String name) {
        RecyclerView list = launcher.findViewById(R.id.widgets_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup cells = list.getChildAt(i).findViewById(R.id.widget_item);
            for (int j = 0; j < cells.getChildCount(); j++) {
                if (name.equals(((TextView) cells.getChildAt(j).findViewById(R.id.widget_name)).getText().toString())) {
                    return cells.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no widget " + name);
    }

    /** Each row of the widget list: its app, then its widgets. */
    private static List<String> rows(Launcher launcher) {
        RecyclerView list = launcher.findViewById(R.id.widgets_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder(((TextView) list.getChildAt(i).findViewById(R.id.widget_item_title))
                    .getText()).append(":");
            ViewGroup cells = list.getChildAt(i).findViewById(R.id.widget_item);
            for (int j = 0; j < cells.getChildCount(); j++) {
                row.append(" ").append(((TextView) cells.getChildAt(j).findViewById(R.id.widget_name)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
