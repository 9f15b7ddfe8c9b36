package com.zenreren.launcher;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zenreren.launcher.allapps.AllAppsContainerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.search.AppFilter;
import app.search.AppInfo;
import app.search.AppItemListener;
import app.search.AppListManager;
import app.search.CategoryCallbacks;
import app.search.FolderInfo;
import app.search.ItemInfo;
import app.search.LauncherComponentList;

/**
 * The launcher's app list: the launchable activities of the device, kept in step with package
 * changes, grouped by the drawer's grouping engine. Slow work runs on {@link #handler}.
 */
public class LauncherModel {
    /** The model's worker thread. */
    public static Handler handler;

    private final Context context;
    private final CategoryCallbacks grouping;
    private final AppListManager appList;
    private final AppFilter filter = AppFilter.create();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LauncherModel(Context context, CategoryCallbacks grouping, int iconSize) {
        this.context = context;
        this.grouping = grouping;
        LauncherComponentList ownComponents = new LauncherComponentList();
        ownComponents.populate();
        appList = new AppListManager(new AppItemListener(iconSize), ownComponents);
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        HandlerThread worker = new HandlerThread("launcher-loader");
        worker.start();
        handler = new Handler(worker.getLooper());
    }

    /**
     * Reads every launchable activity of the device afresh.
     */
    public List<AppInfo> loadApps() {
        appList.clear();
        appList.loadItems(context, null, filter);
        return new ArrayList<>(appList.items);
    }

    /**
     * Reconciles one package with the package manager on the worker thread, asks the grouping
     * engine for the categories of new apps, then hands the changes to the drawer.
     */
    public void updatePackage(final String pkg, final AllAppsContainerView drawer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppInfo> added;
                final ArrayList<AppInfo> removed;
                final ArrayList<AppInfo> updated;
                synchronized (appList) {
                    ArrayList<AppInfo> before = new ArrayList<>(appList.items);
                    appList.removedItems.clear();
                    appList.updatedItems.clear();
                    appList.updatePackage(context, pkg, filter);
                    added = new ArrayList<>(appList.items);
                    added.removeAll(before);
                    removed = new ArrayList<>(appList.removedItems);
                    updated = new ArrayList<>(appList.updatedItems);
                }
                if (!added.isEmpty()) {
                    grouping.fetchPackageCategories(added);
                    for (AppInfo app : added) {
                        if (app.categoryId == -1) {
                            app.categoryId = -404;
                        }
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!removed.isEmpty()) {
                            drawer.onPackagesRemoved(removed);
                        }
                        if (!added.isEmpty()) {
                            drawer.appendApps(added);
                        }
                        if (!updated.isEmpty()) {
                            drawer.updateApps(updated);
                        }
                    }
                });
            }
        });
    }

    public Map<Integer, ArrayList<AppInfo>> getGroupIdAppInfoListMap() {
        return grouping.getCategoryPackages();
    }

    /**
     * The apps the user pinned ("componentName" as package/class). None are stored, so the
     * grouping engine pins its defaults.
     */
    public Cursor getAppsCursor() {
        return new MatrixCursor(new String[]{"componentName"});
    }

    /**
     * Workspace items are not stored in a database here, so there is no row to delete.
     */
    public static void deleteItemFromDb(Context context, ItemInfo item) {
    }

    public static void deleteFolderFromDb(Context context, FolderInfo folder) {
    }
}
