package com.zenreren.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.search.DragView;
import app.search.LauncherAppWidgetInfo;
import app.search.LauncherContract;
import start.DeviceApps;
import start.ShadowProfileWidgetManager;

import static com.zenreren.launcher.LauncherTestSupport.centre;
import static com.zenreren.launcher.LauncherTestSupport.dragTo;
import static com.zenreren.launcher.LauncherTestSupport.icon;
import static com.zenreren.launcher.LauncherTestSupport.idleFor;
import static com.zenreren.launcher.LauncherTestSupport.showWorkspace;
import static com.zenreren.launcher.LauncherTestSupport.start;
import static com.zenreren.launcher.LauncherTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowProfileWidgetManager.class, DragAndDropTest.ShadowWidgetService.class})
public class DragAndDropTest {

    /** The device's widget service, as far as a host gives ids back to it. */
    @Implements(AppWidgetHost.class)
    public static class ShadowWidgetService extends ShadowAppWidgetHost {
        static final List<Integer> released = new CopyOnWriteArrayList<>();

        @Implementation
        protected void deleteAppWidgetId(int appWidgetId) {
            released.add(appWidgetId);
        }
    }

    @Test
    public void longPressingADrawerIconShowsItsOperationsAndDragsIt() {
        Launcher launcher = start();
        BubbleTextView chrome = icon(launcher, 0, "Chrome");
        int[] at = centre(chrome);
        touch(launcher, MotionEvent.ACTION_DOWN, at[0], at[1]);
        idleFor(600);

        assertTrue(launcher.getAppsContainer().isAppOperationShowing());
        assertEquals(View.GONE, chrome.getVisibility());
        DragView dragView = dragView(launcher);
        float y = dragView.getTranslationY();
        touch(launcher, MotionEvent.ACTION_MOVE, at[0] + 20, at[1] + 50);
        touch(launcher, MotionEvent.ACTION_MOVE, at[0] + 40, at[1] + 100);
        assertEquals(y + 100, dragView.getTranslationY(), 1);
        // an app of the drawer is no item that can be removed
        assertEquals(View.GONE, launcher.findViewById(R.id.delete_target).getVisibility());

        touch(launcher, MotionEvent.ACTION_UP, at[0] + 40, at[1] + 100);
        assertFalse(launcher.getDragController().isDragging());
        // dropped nowhere, the icon's image is back over its place and the operations stay until a tap
        assertEquals(y, dragView.getTranslationY(), 1);
        touch(launcher, MotionEvent.ACTION_DOWN, 10, 400);
        touch(launcher, MotionEvent.ACTION_UP, 10, 400);
        assertFalse(launcher.getAppsContainer().isAppOperationShowing());
        assertNull(dragView.getParent());
        assertEquals(View.VISIBLE, chrome.getVisibility());
    }

    @Test
    public void aWidgetDroppedOnRemoveIsDeletedWithItsHostIdAndRow() {
        Launcher launcher = start();
        showWorkspace(launcher);
        AppWidgetHostView widget = WidgetTest.addWidget(launcher, "Traffic");
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) widget.getTag();

        widget.performLongClick();
        View remove = launcher.findViewById(R.id.delete_target);
        assertEquals(View.VISIBLE, remove.getVisibility());
        idleFor(100);
        int[] at = centre(remove);
        dragTo(launcher, MotionEvent.ACTION_UP, at[0], at[1]);
        idleFor(1000);

        assertEquals(launcher.getString(R.string.item_removed), ShadowToast.getTextOfLatestToast());
        assertNull(widget.getParent());
        assertEquals(View.GONE, remove.getVisibility());
        try (Cursor rows = launcher.getContentResolver().query(LauncherContract.FavoritesTable.CONTENT_URI, null,
                "_id = ?", new String[]{String.valueOf(info.itemId)}, null)) {
            assertEquals(0, rows.getCount());
        }
        assertTrue(launcher.isDragAllowed());
        for (int i = 0; i < 40 && !ShadowWidgetService.released.contains(info.appWidgetId); i++) {
            SystemClock.sleep(50);
        }
        assertTrue(ShadowWidgetService.released.contains(info.appWidgetId));
    }

    @Test
    public void removingTheTimeAndWeatherWidgetStopsAtItsHiddenFacade() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceApps.install(app, "com.selberio.timeandweatherwidget", "com.selberio.timeandweatherwidget.ui.Main",
                "Time and weather", Color.GRAY);
        DeviceApps.installWidget(app, "com.selberio.timeandweatherwidget", "com.selberio.timeandweatherwidget.ui.Widget",
                "Clock", 110, 110);
        Launcher launcher = start();
        showWorkspace(launcher);
        AppWidgetHostView widget = WidgetTest.addWidget(launcher, "Clock");

        widget.performLongClick();
        idleFor(100);
        int[] at = centre(launcher.findViewById(R.id.delete_target));
        dragTo(launcher, MotionEvent.ACTION_UP, at[0], at[1]);

        // DeleteDropTarget asks its hidden class (ClassResolver) for the widget's facade first
        assertThrows(ClassNotFoundException.class, () -> idleFor(1000));
        assertEquals(launcher.getWorkspace().getScreenWithId(0).getShortcutsAndWidgets(), widget.getParent());
    }

    @Test
    public void aSystemFolderIsNotOfferedForRemovalAndGoesBackToItsCell() {
        Launcher launcher = start();
        showWorkspace(launcher);
        ViewGroup items = launcher.getWorkspace().getScreenWithId(0).getShortcutsAndWidgets();
        View folder = items.getChildAt(0);

        folder.performLongClick();
        assertTrue(launcher.getDragController().isDragging());
        assertEquals(View.INVISIBLE, folder.getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.delete_target).getVisibility());
        dragTo(launcher, MotionEvent.ACTION_UP, 10, 10);

        assertEquals(View.VISIBLE, folder.getVisibility());
        assertEquals(folder, items.getChildAt(0));
    }

    private static DragView dragView(Launcher launcher) {
        ViewGroup layer = launcher.getDragLayer();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof DragView) {
                return (DragView) layer.getChildAt(i);
            }
        }
        throw new AssertionError("no drag view");
    }
}
