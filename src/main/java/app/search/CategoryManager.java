/*
 * Groups the launcher's apps into category folders backed by a category SQLite database that is
 * copied from the assets once and then opened by path. Construction copies and opens the database
 * and calls reload(), which rebuilds the localized category names from the categorylist table,
 * plus a -200 pinned section built from string resources. storePackages resolves each app's
 * category, fills the per-category folders and counts, and mirrors each folder into an ordered
 * list. addPackages, updatePackages and removePackages then edit those same structures in place.
 * Every shown mutation runs under the instance lock, and category syncing is handed to the
 * CategorySync instance.
 */
package app.search;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryManager extends AbstractAppSections implements CategoryCallbacks {
    /**
     * Static, so every instance and the helper's insert and query methods share one helper; each
     * new CategoryManager replaces it.
     */
    private static CategoryDbHelper database;
    private Context context;
    private CategorySync grouper;

    public CategoryManager(Context context) {
        this.context = context;
        // The helper is created before CategorySync so the sync object receives the same helper
        // that the insert and query methods later use.
        database = new CategoryDbHelper(this.context);
        grouper = CategorySync.getInstance(this.context, database);
        // A failed asset copy surfaces as an Error, so construction never completes without the
        // file in place.
        try {
            database.ensureDatabase();
        } catch (IOException e) {
            throw new Error("Unable to create category database");
        }
        try {
            // Runs only after ensureDatabase, since opening by path with OPEN_READWRITE fails when
            // the file does not exist; the failure is logged and rethrown.
            database.openDatabase();
        } catch (SQLException e) {
            Log.e("CategoryGrouping", "Unable to open category database", e);
            throw e;
        }
        // reload() reads the categorylist table, so it must follow a successful open.
        reload();
    }

    public void reload() {
        synchronized (this) {
            //reset everything
            grouper.init();
            // Each init replaces its map with a new one rather than clearing it, so maps handed
            // out earlier keep their old contents.
            initLocaleNames();
            initCategoryLists();
            initAppsByCategory();
            initAppCounts();
            //load the labels of the pinned apps section
            String[] languageCodes = context.getResources().getStringArray(R.array.language_codes);
            // Name map for the pinned section, keyed by language code.
            Map<String, String> labels = new HashMap();
            String[] defaultLabels = context.getResources().getStringArray(R.array.default_labels);
            // Pairs the two resource arrays by index, so default_labels must have at least as many
            // entries as language_codes or this throws.
            for (int i = 0; i < languageCodes.length; i++) {
                labels.put(languageCodes[i], defaultLabels[i]);
            }
            // Put first into the freshly created LinkedHashMap, so -200 comes first when the names
            // are iterated.
            localeNames.put(-200, labels);
            //build the localized category names
            Cursor cursor = database.queryAllLocales();
            // A null cursor leaves only the pinned section's names.
            if (cursor != null) {
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    int localeColumn =
                        cursor.getColumnIndexOrThrow("locale");
                    int localeNameColumn =
                        cursor.getColumnIndexOrThrow("name");
                    // Rows are (id, locale, name). Rows that share an id collect into one
                    // locale-to-name map, and a repeated locale for the same id keeps the last
                    // row's name. Example: rows (3, en, Games) and (3, fr, Jeux) give
                    // localeNames[3] = {en=Games, fr=Jeux}.
                    while (cursor.moveToNext()) {
                        //Parse the mapped categories
                        int id = cursor.getInt(idColumn);
                        if (localeNames.get(id) == null) {
                            localeNames.put(id, new HashMap<String, String>());
                        }
                        String locale = cursor.getString(localeColumn);
                        String locale_name = cursor.getString(localeNameColumn);
                        localeNames.get(id).put(locale, locale_name);
                    }
                } catch (Exception e) {
                    // Any failure ends the loop and keeps the names read so far; the cursor is
                    // still closed.
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public AppInfo findPackage(Integer id, ComponentName componentName) {
        // Returns null when the category has no folder or the folder lacks this component.
        if (appsByCategory.get(id) != null) {
            return appsByCategory.get(id).get(componentName);
        }
        return null;
    }

    @Override
    public int getDefaultCategory(int storeType) {
        // Returns the app count stored under storeType when it is positive; a missing key or a
        // count of zero or less gives 0.
        if (appCounts.get(storeType) != null
            && appCounts.get(storeType) > 0) {
            return appCounts.get(storeType);
        }
        return 0;
    }

    /**
     * localeNames and categoryLists are LinkedHashMaps, so iteration follows insertion order;
     * appCounts is a ConcurrentHashMap.
     */
    private synchronized void initLocaleNames() {
        localeNames = new LinkedHashMap<>();
    }

    private synchronized void initCategoryLists() {
        categoryLists = new LinkedHashMap<>();
    }

    private void initAppsByCategory() {
        appsByCategory = new HashMap<>();
    }

    private void initAppCounts() {
        appCounts = new ConcurrentHashMap<>();
    }

    /**
     * Owns two connections: the one SQLiteOpenHelper manages, used by the insert and query
     * methods, and a separate one opened by path in openDatabase. onCreate and onUpgrade do
     * nothing, so the schema and rows come only from the copied asset, and the version number
     * triggers no migration.
     */
    static final class CategoryDbHelper extends SQLiteOpenHelper {

        private String dbPath = "/data/data/com.gionee.amisystem/databases/";
        private String launcherDbPath = "/com.selberio.launcher/databases/";
        private String zenrerenDbPath = "/com.zenreren.launcher/databases/";
        private String amiDbPath = "/com.gionee.amisystem/databases/";
        private String indusDbPath = "/com.selberio.amisystem/databases/";
        private SQLiteDatabase database;
        private final Context context;

        CategoryDbHelper(Context context) {
            super(context, "category.db", null, 27);
            this.context = context;
        }

        /**
         * Whether to copy is decided by the "db" preference flag, not by checking the file.
         * getReadableDatabase followed by close() makes the helper create the databases directory
         * and an empty file, which the asset copy then overwrites.
         */
        void ensureDatabase() throws IOException { //make sure the db has been copied
            boolean dbExist = isDatabaseCopied();
            if (!dbExist) {
                getReadableDatabase();
                close();
                try {
                    // The flag is set only inside copyFromAssets after a finished copy, so a
                    // failed copy is retried on the next construction.
                    copyFromAssets();
                } catch (IOException e) {
                    Log.e("CategoryGrouping", "Unable to copy category db", e);
                    throw e;
                }
            }
        }

        /**
         * The app's database directory, where the helper keeps category.db (on a device
         * /data/user/<profile id>/<package>/databases/).
         */
        private String buildDbDirectory() {
            final String LOG_TAG = "CategoryGrouping";
            String temp = context.getDatabasePath("category.db").getParent() + "/";
            Log.i(LOG_TAG, "dbPath: " + temp);
            return temp;
        }

        /**
         * Reads the same preference file and key that copyFromAssets writes; gives false when the
         * key was never set.
         */
        private boolean isDatabaseCopied() {
            SharedPreferences preferences =
                context.getSharedPreferences(LauncherApp.getPreferencesName(),
                    Context.MODE_PRIVATE);
            return preferences.getBoolean("db", false);
        }

        /**
         * Streams the bundled asset over the path the helper uses, in 1024-byte chunks; read()
         * returns -1 at the end, which stops the loop.
         */
        private void copyFromAssets() throws IOException {
            InputStream dbInput = context.getAssets().open("category.db");
            try {
                //get database directory according to profile id
                dbPath = buildDbDirectory();

                String outFileName = dbPath + "category.db";
                OutputStream dbOutput = new FileOutputStream(outFileName);
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = dbInput.read(buffer)) > 0) {
                        dbOutput.write(buffer, 0, length);
                    }
                    dbOutput.flush();
                } finally {
                    // Nested finally blocks close the output and then the input even when a write
                    // throws, and such an exception skips the flag update below.
                    dbOutput.close();
                }
            } finally {
                dbInput.close();
            }
            // The flag is written only after both streams are closed; commit() writes
            // synchronously, so the next ensureDatabase sees it.
            SharedPreferences preferences =
                context.getSharedPreferences(LauncherApp.getPreferencesName(),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("db", true);
            editor.commit();
        }

        /**
         * Opens the file at the helper's own path directly; this connection is kept in the
         * database field and closed by close(), separately from the connection getReadableDatabase
         * returns.
         */
        void openDatabase() throws SQLException { //open the copied category database
            //get current profile id and compose full db path
            String myDbPath = buildDbDirectory();

            String dbfullPath = myDbPath + "category.db";
            database = SQLiteDatabase.openDatabase(dbfullPath, null,
                SQLiteDatabase.OPEN_READWRITE);
        }

        /**
         * Closes the path-opened connection first, then the helper's own.
         */
        @Override
        public synchronized void close() {
            if (database != null && database.isOpen()) {
                database.close();
            }
            super.close();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Applies only to connections the helper opens, so they use a rollback journal; the
         * connection from openDatabase is not affected.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            db.disableWriteAheadLogging();
        }

        /**
         * Inserts each (_id, locale) row inside one transaction, but only when no row with that
         * pair exists. Fresh inserts and rows already present both count; an insert returning -1
         * does not. Example: three rows, one present, one inserted and one failing insert give 2.
         * An SQLException rolls the whole batch back and returns 0.
         */
        int insertLocaleRows(ArrayList<ContentValues> categoryObservables) {
            int results = 0;
            SQLiteDatabase db = CategoryManager.database.getWritableDatabase();
            db.beginTransaction();
            try {
                for (int i = 0; i < categoryObservables.size(); i++) {
                    String[] args = new String[2];
                    args[0] = categoryObservables.get(i).getAsString("_id");
                    args[1] = categoryObservables.get(i).getAsString("locale");
                    Cursor c =
                        CategoryManager.database.getReadableDatabase().query(
                            "categorylist", null,
                            "_id = ? AND locale = ?", args, null, null, null);
                    if (!c.moveToFirst()) {
                        long result = CategoryManager.database.getWritableDatabase()
                            .insert("categorylist", null, categoryObservables.get(i));
                        if (result != -1) {
                            results++;
                        }
                    } else {
                        results++; // if the row exists, ignore the insert and increment anyway
                    }
                    c.close();
                }
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.e("CategoryGrouping", e.getMessage(), e);
                results = 0;
            } finally {
                db.endTransaction();
            }
            return results;
        }

        /**
         * Same pattern keyed on package: a missing package is inserted, and an existing one has
         * its rows updated with the new values and always counts, whatever update() reports. An
         * SQLException rolls back and returns 0. Other exceptions propagate, and endTransaction
         * still rolls back because the transaction was never marked successful.
         */
        int upsertCategories(ArrayList<ContentValues> categories) {
            int results = 0;
            SQLiteDatabase db = CategoryManager.database.getWritableDatabase();
            db.beginTransaction();
            try {
                for (int i = 0; i < categories.size(); i++) {
                    String[] args = new String[1];
                    args[0] = categories.get(i).getAsString("package");
                    Cursor c =
                        db.query("category", null,
                            "package = ? ", args, null, null, null);

                    if (!c.moveToFirst()) {
                        long result = db.insert("category", null, categories.get(i));
                        if (result != -1) {
                            results++;
                        }
                    } else {
                        db.update("category", categories.get(i),
                            "package = ? ", args);
                        results++; // if the row exists, update it and increment
                    }
                    c.close();
                }
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.e("CategoryGrouping", e.getMessage(), e);
                results = 0;
            } finally {
                db.endTransaction();
            }
            return results;
        }

        /**
         * Every categorylist row; the caller closes the cursor.
         */
        Cursor queryAllLocales() {
            return CategoryManager.database.getReadableDatabase().query("categorylist",
                null, null, null, null, null, null);
        }

        /**
         * GLOB makes *, ? and [ in the package name act as wildcards and makes the match
         * case-sensitive; callers read only the first row.
         */
        Cursor queryCategoryByPackage(String component) {
            return CategoryManager.database.getReadableDatabase().query("category", null,
                "package GLOB ?", new String[]{component}, null, null, null);
        }
    }

    /**
     * Returns the field itself, not a copy, so callers see later edits until reload() swaps in a
     * new map.
     */
    @Override
    public synchronized LinkedHashMap<Integer, Map<String, String>> getCategoryLocaleMap() {
        return localeNames;
    }

    /**
     * The per-category lists are returned the same way; storePackages and reload() both swap in a
     * new map.
     */
    @Override
    public synchronized LinkedHashMap<Integer, ArrayList<AppInfo>> getCategoryPackages() {
        return categoryLists;
    }

    /**
     * Full rebuild: clears the lists, folders and counts, then reads up to six pinned component
     * names. It resolves every app's category, files the app into its folder and counts it, and
     * finally builds the -200 pinned folder and one list per folder. Unlike reload(), it keeps
     * localeNames and uses it to validate category ids.
     */
    @Override
    public void storePackages(List<AppInfo> appList) {
        synchronized (this) {
            Log.d("CategoryGrouping", "setAppInfoList called");
            // Pinned components as "package/class" strings.
            ArrayList<String> packages = new ArrayList<>();
            ArrayList<AppInfo> pinnedApps = new ArrayList<>();
            //component names of the pinned apps

            Cursor hiddenAppCursor = LauncherApp.getInstance().getModel().getAppsCursor();
            // The category lists, folders and counts are cleared before the pinned apps are read, so
            // every list below is created fresh and an app that changed category leaves its old one.
            initCategoryLists();
            initAppsByCategory();
            initAppCounts();
            // With a null cursor no component is pinned, and the default list below is not used
            // either.
            if (hiddenAppCursor != null) {
                try {
                    int componentNameIndex =
                        hiddenAppCursor.getColumnIndexOrThrow("componentName");
                    // The default pinned components are used only when the cursor has no rows;
                    // otherwise names are read until the rows end or six are collected.
                    if (hiddenAppCursor.moveToFirst()) {
                        do {
                            packages.add(hiddenAppCursor.getString(componentNameIndex));
                        } while (hiddenAppCursor.moveToNext()
                            && packages.size() < Integer.parseInt("6"));
                    } else {
                        //fall back to the default pinned apps
                        packages.add("com.zenreren.playstore/com.zenreren.playstore.SplashScreen");
                        packages.add(DisplayUtils.pkg1 + "/" + DisplayUtils.cls1);
                        packages.add(DisplayUtils.pkg2 + "/" + DisplayUtils.cls2);
                        packages.add(DisplayUtils.pkg3 + "/" + DisplayUtils.cls3);
                        packages.add(DisplayUtils.pkg4 + "/" + DisplayUtils.cls4);
                        packages.add(DisplayUtils.pkg5 + "/" + DisplayUtils.cls5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hiddenAppCursor.close();
                }
            }
            for (AppInfo app : appList) {

                // -404 is the folder for apps that have neither a known id nor a database row.
                // Example: categoryId 5, with 5 in localeNames, stays 5; categoryId -1, with no
                // row for its package, becomes -404.
                int customFolderId = -404;
                // -1, or an id missing from localeNames, sends the app to the package lookup.
                if (app.categoryId != -1 && localeNames.containsKey(app.categoryId)) {
                    customFolderId = app.categoryId;
                } else {
                    String component = app.componentName.getPackageName();
                    Cursor cursor = database.queryCategoryByPackage(component);
                    if (cursor != null) {
                        try {
                            int columnIndex = cursor.getColumnIndexOrThrow("_id");
                            // Only the first matching row is used; no rows keeps -404.
                            if (cursor.moveToFirst()) {
                                customFolderId = cursor.getInt(columnIndex);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }
                    }
                }
                // Writes the resolved id back into the caller's AppInfo, which the later methods
                // read as the app's folder.
                app.categoryId = customFolderId;
                // The match is on the full package/class string, so a pinned entry names one
                // activity.
                if (packages.contains(app.componentName.getPackageName() + "/"
                    + app.componentName.getClassName())) {
                    pinnedApps.add(app);
                }
                HashMap<ComponentName, AppInfo> appsInFolder =
                    appsByCategory.get(app.categoryId);
                // remove before put so the map also takes the new ComponentName key object; put
                // alone would keep the old key and replace only the value.
                if (appsInFolder != null) {
                    appsInFolder.remove(app.componentName);
                    appsInFolder.put(app.componentName, app);
                } else {
                    HashMap<ComponentName, AppInfo> newFolder = new HashMap<ComponentName, AppInfo>();
                    newFolder.put(app.componentName, app);
                    appsByCategory.put(app.categoryId, newFolder);
                }
                // Predicted apps are filed but not counted.
                incrementCount(app.categoryId, app);
            }
            // Pinned apps also stay in their own category folder; the -200 folder holds them in
            // addition.
            HashMap<ComponentName, AppInfo> pinnedAppsFolder =
                appsByCategory.get(-200);
            if (pinnedAppsFolder == null) {
                pinnedAppsFolder = new HashMap<ComponentName, AppInfo>();
                appsByCategory.put(-200, pinnedAppsFolder);
            }
            // clear() also drops any app whose own category resolved to -200, so this folder holds
            // exactly the pinned apps.
            pinnedAppsFolder.clear();
            for (AppInfo pinnedApp : pinnedApps) {
                pinnedAppsFolder.put(pinnedApp.componentName, pinnedApp);
            }
            // categoryLists was reset above, so the list is new here; as with every folder list,
            // it is cleared and refilled under its own monitor.
            ArrayList<AppInfo> pinnedAppList = categoryLists.get(-200);
            if (pinnedAppList == null) {
                pinnedAppList = new ArrayList<AppInfo>();
            }
            synchronized (pinnedAppList) {
                pinnedAppList.clear();
                pinnedAppList.addAll(appsByCategory.get(-200).values());
                categoryLists.put(-200, pinnedAppList);
            }
            // Each list takes its folder's HashMap values, so the order within a list is
            // unspecified.
            for (Integer key : appsByCategory.keySet()) {
                if (key != -200) {
                    ArrayList<AppInfo> folderAppList = categoryLists.get(key);
                    if (folderAppList == null) {
                        folderAppList = new ArrayList<AppInfo>();
                    }
                    synchronized (folderAppList) {
                        folderAppList.clear();
                        folderAppList.addAll(appsByCategory.get(key).values());
                        categoryLists.put(key, folderAppList);
                    }
                }
            }
        }
    }

    /**
     * A count starts at 1 on first use; PredictedAppInfo instances are never counted.
     */
    private void incrementCount(int id, AppInfo app) {
        // only increment non-predicted apps
        if (!(app instanceof PredictedAppInfo)) {
            if (appCounts.get(id) == null) {
                appCounts.put(id, 1);
            } else {
                int currentCount = appCounts.get(id);
                appCounts.put(id, (currentCount + 1));
            }
        }
    }

    /**
     * A missing key leaves the counts unchanged; an existing count is lowered with no floor at
     * zero.
     */
    private void decrementCount(int id, AppInfo app) {
        if (!(app instanceof PredictedAppInfo)) {
            if (appCounts.get(id) != null) {
                int currentCount = appCounts.get(id);
                appCounts.put(id, (currentCount - 1));
            }
        }
    }

    /**
     * Uses each app's categoryId as given, with no database lookup and no pinned check. An app
     * moving to a new category is added to the new folder but stays in the old one until
     * refreshCategoryLists prunes it. Every folder's list is rebuilt afterwards.
     */
    @Override
    public void addPackages(List<AppInfo> apps) {
        synchronized (this) {
            Log.d("CategoryGrouping", "addInAppInfoList");
            for (AppInfo app : apps) {
                HashMap<ComponentName, AppInfo> appsInFolder =
                    appsByCategory.get(app.categoryId);
                if (appsInFolder != null) {
                    appsInFolder.remove(app.componentName);
                    appsInFolder.put(app.componentName, app);
                } else {
                    HashMap<ComponentName, AppInfo> newFolder = new HashMap<ComponentName, AppInfo>();
                    newFolder.put(app.componentName, app);
                    appsByCategory.put(app.categoryId, newFolder);
                }
                incrementCount(app.categoryId, app);
            }
            for (Integer id : appsByCategory.keySet()) {
                ArrayList<AppInfo> ids = categoryLists.get(id);
                if (ids == null) {
                    ids = new ArrayList<AppInfo>();
                }
                synchronized (ids) {
                    ids.clear();
                    ids.addAll(appsByCategory.get(id).values());
                    categoryLists.put(id, ids);
                }
            }
        }
    }

    /**
     * Adds first, then prunes stale entries; the nested synchronized blocks reenter the same
     * intrinsic lock.
     */
    @Override
    public void updatePackages(List<AppInfo> apps) {
        synchronized (this) {
            Log.d("CategoryGrouping", "updateAppInfoList");
            addPackages(apps);
            refreshCategoryLists();
        }
    }

    /**
     * Walks every folder and keeps an entry only when its stored AppInfo's categoryId equals the
     * folder key, or when the folder is -200; null values are dropped too. Example: an AppInfo
     * whose categoryId changed from 3 to 7 and was re-added is removed from folder 3, and the
     * count for 3 drops by one.
     */
    private void refreshCategoryLists() {
        synchronized (this) {
            for (Map.Entry<Integer, HashMap<ComponentName, AppInfo>> appListsById : appsByCategory
                .entrySet()) {
                Iterator<Map.Entry<ComponentName, AppInfo>> it =
                    appListsById.getValue().entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<ComponentName, AppInfo> entry = it.next();
                    if (entry.getValue() != null
                        && (entry.getValue().categoryId == appListsById
                        .getKey() || appListsById.getKey() == -200)) {
                        continue;
                    }
                    decrementCount(appListsById.getKey(), entry.getValue());
                    // Iterator.remove deletes during iteration without a
                    // ConcurrentModificationException.
                    it.remove();
                }
                ArrayList<AppInfo> categoryApps = categoryLists.get(appListsById.getKey());
                if (categoryApps == null) {
                    categoryApps = new ArrayList<AppInfo>();
                }
                synchronized (categoryApps) {
                    categoryApps.clear();
                    categoryApps.addAll(appsByCategory.get(appListsById.getKey()).values());
                    categoryLists.put(appListsById.getKey(), categoryApps);
                }
            }
        }
    }

    /**
     * Removes each app from the folder of its current categoryId and from the -200 folder, then
     * rebuilds all lists and notifies observers. Expects the -200 folder to exist, which
     * storePackages creates; after reload() alone that folder is absent.
     */
    @Override
    public void removePackages(List<AppInfo> apps) {
        synchronized (this) {
            Log.d("CategoryGrouping", "removeFromAppInfoList called");
            for (AppInfo app : apps) {
                if (appsByCategory.get(app.categoryId) != null
                    && appsByCategory.get(app.categoryId).get(app.componentName) != null) {
                    appsByCategory.get(app.categoryId).remove(app.componentName);
                }
                // The count drops even when the app was not found in the folder.
                decrementCount(app.categoryId, app);
                appsByCategory.get(-200).remove(app.componentName);
            }
            for (Integer id : appsByCategory.keySet()) {
                ArrayList<AppInfo> ids = categoryLists.get(id);
                if (ids == null) {
                    ids = new ArrayList<AppInfo>();
                }
                synchronized (ids) {
                    ids.clear();
                    ids.addAll(appsByCategory.get(id).values());
                    categoryLists.put(id, ids);
                }
            }
            // Among the mutators shown, only removal notifies the category content URI.
            notifyCategoriesChanged();
        }
    }

    @Override
    public String getCategoryName(Integer id, String locale) {
        synchronized (this) {
            synchronized (localeNames) {
                // The id must be present in localeNames. A missing locale falls back to "en", and
                // null comes back when neither exists.
                String localizedCategoryString = localeNames.get(id).get(locale);
                if (localizedCategoryString == null) {
                    return localeNames.get(id).get("en");
                } else {
                    return localizedCategoryString;
                }
            }
        }
    }

    /**
     * The live list, or null for an unknown id.
     */
    @Override
    public synchronized List<AppInfo> getPackagesForCategory(Integer id) {
        return categoryLists.get(id);
    }

    /**
     * Category assignment, list syncing and the result receiver are all delegated to CategorySync.
     */
    @Override
    public List<AppInfo> fetchPackageCategories(List<AppInfo> packages) {
        return grouper.assignCategories(packages);
    }

    @Override
    public boolean needsSync() {
        return grouper.syncCategoryList();
    }

    @Override
    public void syncPackageChanges(Map<String, Integer> mCurrent,
            Map<String, Integer> mAdded,
            Map<String, Integer> mRemoved) {
        grouper.syncPackageChanges(mCurrent, mAdded, mRemoved);
    }

    @Override
    public ResultReceiver getResultReceiver() {
        return grouper.getResultReceiver();
    }

    /**
     * Passes a null observer, so every registered observer of the URI is notified.
     */
    private void notifyCategoriesChanged() {
        context.getContentResolver().notifyChange(LauncherContract.CategoryContract.CONTENT_URI, null);
    }
}
