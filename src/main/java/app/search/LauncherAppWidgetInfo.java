package app.search;

import android.content.ComponentName;

/**
 * A widget placed on the workspace. appWidgetId is -1 until the host binds one.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
    public ComponentName provider;
    public int appWidgetId = -1;

    /** Custom widgets are drawn by the launcher itself and have no host id. */
    public boolean isCustomWidget() {
        return appWidgetId <= -100;
    }

    public boolean hasAppWidgetId() {
        return appWidgetId > -1;
    }
}
