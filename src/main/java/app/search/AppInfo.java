package app.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A launchable activity in the all-apps drawer.
 */
public class AppInfo extends ItemInfo {
    public ComponentName componentName;
    public AppFilter filter;
    public Intent intent;
    public CharSequence title;
    public Bitmap icon;
    public int iconType;
    public String iconUrl;
    /** Category the grouping engine gave the app; -1 until it has one. */
    public int categoryId = -1;
    /** Drawer group (page) the app is listed in. */
    public int groupId = -1;

    public AppInfo() {
    }

    public AppInfo(Context context, ActivityEntry entry, AppFilter filter, AppItemListener listener) {
        this.componentName = entry.getComponent();
        this.filter = filter;
        this.intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        listener.loadTitleAndIcon(context, this, entry);
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * A shortcut that starts this app, in no drawer group.
     */
    public AppShortcutInfo makeShortcut() {
        AppShortcutInfo shortcut = new AppShortcutInfo();
        shortcut.title = title;
        shortcut.intent = intent;
        shortcut.icon = icon;
        shortcut.filter = filter;
        return shortcut;
    }

    public AppIconKey getIconKey() {
        return new AppIconKey(componentName, filter);
    }

    @Override
    public String toString() {
        return "AppInfo(" + title + " " + componentName + " category " + categoryId + ")";
    }
}
