package com.zenreren.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zenreren.launcher.allapps.AllAppsContainerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.search.AppFilter;
import app.search.AppInfo;
import app.search.AppItemListener;
import app.search.AppListManager;
import app.search.CategoryCallbacks;
import app.search.FolderInfo;
import app.search.ItemInfo;
import app.search.LauncherAppWidgetInfo;
import app.search.LauncherComponentList;
import app.search.LauncherContract;

/**
 * The launcher's app list: the launchable activities of the device, kept in step with package
 * changes, grouped by the drawer's grouping engine. Slow work runs on {@link #handler}.
 */
public class LauncherModel {
    /** The model's worker thread. */
    public static Handler handler;
    /** Launches counted so far (the clicks in the favourites table); AppLaunchStats counts on. */
    public static int totalClickCount;
    /** Folder types that have a system folder: the drawer categories SystemFolderIcon has art for. */
    static final int[] SYSTEM_FOLDER_TYPES = {100, 200, 300, 400, 500, 600, 700, 800, 900, -300};

    private final Context context;
    private final CategoryCallbacks grouping;
    private final AppListManager appList;
    private final AppItemListener itemListener;
    private final AppFilter filter = AppFilter.create();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LauncherModel(Context context, CategoryCallbacks grouping, int iconSize) {
        this.context = context;
        this.grouping = grouping;
        LauncherComponentList ownComponents = new LauncherComponentList();
        ownComponents.populate();
        itemListener = new AppItemListener(context, iconSize);
        appList = new AppListManager(itemListener, ownComponents);
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        HandlerThread worker = new HandlerThread("launcher-loader");
        worker.start();
        handler = new Handler(worker.getLooper());
        totalClickCount = countClicks(context);
    }

    private static int countClicks(Context context) {
        try (Cursor c = context.getContentResolver().query(LauncherContract.FavoritesTable.CONTENT_URI,
                new String[]{"SUM(click)"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public AppItemListener getItemListener() {
        return itemListener;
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
     * The apps of each system folder type that has any, sorted by title; a folder type is the id of
     * the drawer category whose apps the folder holds.
     */
    public Map<Integer, ArrayList<AppInfo>> getSystemFolderApps() {
        Map<Integer, ArrayList<AppInfo>> groups = getGroupIdAppInfoListMap();
        Map<Integer, ArrayList<AppInfo>> folders = new LinkedHashMap<>();
        for (int type : SYSTEM_FOLDER_TYPES) {
            List<AppInfo> apps = groups.get(type);
            if (apps != null && !apps.isEmpty()) {
                ArrayList<AppInfo> sorted;
                synchronized (apps) {
                    sorted = new ArrayList<>(apps);
                }
                Collections.sort(sorted, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo a, AppInfo b) {
                        return a.title.toString().compareToIgnoreCase(b.title.toString());
                    }
                });
                folders.put(type, sorted);
            }
        }
        return folders;
    }

    /**
     * Stores a workspace item (a widget) in the favourites table; its row id becomes its itemId.
     */
    public static void addItemToDb(Context context, LauncherAppWidgetInfo item) {
        ContentValues values = new ContentValues();
        values.put("itemType", item.itemType);
        values.put("container", item.container);
        values.put("screen", item.screenId);
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        values.put("spanX", item.spanX);
        values.put("spanY", item.spanY);
        values.put("appWidgetId", item.appWidgetId);
        values.put("appWidgetProvider", item.provider.flattenToString());
        Uri row = context.getContentResolver().insert(LauncherContract.FavoritesTable.CONTENT_URI, values);
        if (row != null) {
            item.itemId = Long.parseLong(row.getLastPathSegment());
        }
    }

    public static void deleteItemFromDb(Context context, ItemInfo item) {
        context.getContentResolver().delete(LauncherContract.FavoritesTable.CONTENT_URI, "_id = ?",
                new String[]{String.valueOf(item.itemId)});
    }

    /**
     * Deletes the folder's row and the rows of the items in it.
     */
    public static void deleteFolderFromDb(Context context, FolderInfo folder) {
        context.getContentResolver().delete(LauncherContract.FavoritesTable.CONTENT_URI, "_id = ? OR container = ?",
                new String[]{String.valueOf(folder.itemId), String.valueOf(folder.itemId)});
    }
}
