/*
 * Keeps app entries built from activity query results, keyed by component and AppFilter, and
 * records what each change removed or updated. loadItems and updatePackage fetch ActivityEntry
 * lists from ActivityQueryCache, and updatePackage reconciles them with items: new components go
 * through addItem, known ones are reported to the listener as updated, and vanished ones move to
 * removedItems. addItem appends to both items and mirrorItems, while the removal paths here touch
 * only items. The public lists keep their contents across calls until clear empties all four.
 */
package app.search;

import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AppListManager {
    public ArrayList<AppInfo> items = new ArrayList(42);
    public ArrayList<AppInfo> mirrorItems = new ArrayList(42);
    /**
     * These lists accumulate across calls so a caller can read what changed; only clear empties
     * them here.
     */
    public ArrayList<AppInfo> removedItems = new ArrayList<>();
    public ArrayList<AppInfo> updatedItems = new ArrayList<>();

    private AppItemListener listener;
    private LauncherComponentList filter;
    /**
     * Starts true and is changed only by updatePackage for the one package name it compares
     * against: true when that package yields activities, false when it yields none.
     */
    public boolean aroundInstalled = true;

    public AppListManager(AppItemListener listener, LauncherComponentList filter) {
        this.listener = listener;
        this.filter = filter;
    }

    public void addItem(AppInfo appInfo) {
        // containsLauncher answers false for a listed component, so such components are dropped;
        // with a null filter every entry passes this check.
        if (this.filter != null && !this.filter.containsLauncher(appInfo.componentName)) {
            return;
        }

        // A duplicate is an entry with an equal componentName and an equal AppFilter; the first
        // one added stays.
        if (containsItem(this.items, appInfo.componentName, appInfo.filter)) {
            return;
        }

        this.items.add(appInfo);
        this.mirrorItems.add(appInfo);
    }

    public void clear() {
        this.items.clear();
        this.mirrorItems.clear();
        this.removedItems.clear();
        this.updatedItems.clear();
    }

    public void loadItems(Context context, String pkg, AppFilter filter) {
        // Retrieve the activities from the query cache.
        List<ActivityEntry> entries = ActivityQueryCache.getInstance(context).queryActivities(pkg, filter);

        // Create AppInfo objects from the filtered ActivityInfos.
        for (ActivityEntry entry : entries) {
            addItem(new AppInfo(context, entry, filter, this.listener));
        }
    }

    public void moveToRemoved(String packageName, AppFilter appFilter) {
        List<AppInfo> list = this.items;
        // Walking from the end lets list.remove(i) drop an element without shifting the ones still
        // to visit; removals here are not reported to the listener.
        for (int i = list.size() - 1; i >= 0; i--) {
            AppInfo appInfo = list.get(i);
            ComponentName packageComponent = appInfo.intent.getComponent();
            if (appInfo.filter.equals(appFilter) && packageName.equals(packageComponent.getPackageName())) {
                this.removedItems.add(appInfo);
                list.remove(i);
            }
        }
    }

    public void takeMatching(HashSet<String> packageSet, AppFilter appFilter, ArrayList<AppInfo> support) {
        // Matching entries stay in items; each is reported to the listener as removed and appended
        // to support for the caller.
        for (AppInfo appInfo : this.items) {
            if (appInfo.filter.equals(appFilter) && packageSet.contains(appInfo.componentName.getPackageName())) {
                this.listener.onItemRemoved(appInfo);
                support.add(appInfo);
            }
        }
    }

    public void updatePackage(Context context, String pkg, AppFilter filter) {
        // Retrieve the activities from the query cache.
        final List<ActivityEntry> entries = ActivityQueryCache.getInstance(context).queryActivities(pkg, filter);

        // An empty query result goes to the else branch, which drops every entry of this package
        // and filter.
        if (entries.size() > 0) {
            // Remove any existing items that are no longer being returned.
            List<AppInfo> list = this.items;
            for (int i = list.size() - 1; i >= 0; i--) {
                AppInfo info = list.get(i);
                ComponentName cn = info.intent.getComponent();
                if (filter.equals(info.filter) && pkg.equals(cn.getPackageName())) {
                    // Entries whose component is absent from the new results move to removedItems
                    // without a listener call, unlike the else branch, which notifies.
                    if (!containsComponent(entries, cn)) {
                        this.removedItems.add(info);
                        list.remove(i);
                    }
                }
            }

            // Add activities that we don't already know about.
            for (ActivityEntry entry : entries) {
                // Lookup uses the package and class of the entry's component within the same
                // filter; a miss means a new component, a hit means an update.
                AppInfo info = findItem(entry.getComponent().getPackageName(), filter, entry.getComponent().getClassName());
                if (info == null) {
                    if (pkg != null && pkg.equalsIgnoreCase("com.mmx.around")) {
                        this.aroundInstalled = true;
                    }
                    addItem(new AppInfo(context, entry, filter, this.listener));
                } else {
                    // The listener refreshes the existing item from the entry, and the item is
                    // recorded in updatedItems; the object in items is not replaced.
                    this.listener.onItemUpdated(info, entry, true);
                    this.updatedItems.add(info);
                }
            }
        } else {
            if (pkg != null && pkg.equalsIgnoreCase("com.mmx.around")) {
                this.aroundInstalled = false;
            }
            // No items match this package, removed them all.
            List<AppInfo> list = this.items;
            for (int i = list.size() - 1; i >= 0; i--) {
                AppInfo appInfo = list.get(i);
                ComponentName packageComponent = appInfo.intent.getComponent();
                if (filter.equals(appInfo.filter) && pkg.equals(packageComponent.getPackageName())) {
                    this.removedItems.add(appInfo);
                    this.listener.onItemRemoved(packageComponent, filter);
                    list.remove(i);
                }
            }
        }
    }

    private static boolean containsComponent(List<ActivityEntry> entries, ComponentName name) {
        for (ActivityEntry entry : entries) {
            if (entry.getComponent().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasActivities(Context context, String pkg, AppFilter filter) {
        return ActivityQueryCache.getInstance(context).queryActivities(pkg, filter).size() > 0;
    }

    private static boolean containsItem(ArrayList<AppInfo> items, ComponentName name, AppFilter filter) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            AppInfo item = items.get(i);
            if (item.filter.equals(filter) && item.componentName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on the component of each item's intent, not on its componentName field, and returns
     * the first match or null.
     */
    private AppInfo findItem(String pkg, AppFilter filter, String activity) {
        for (AppInfo item : this.items) {
            ComponentName cn = item.intent.getComponent();
            if (filter.equals(item.filter) && pkg.equals(cn.getPackageName()) && activity.equals(cn.getClassName())) {
                return item;
            }
        }
        return null;
    }
}
