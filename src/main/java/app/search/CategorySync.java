/*
 * Keeps the local category tables in step with a remote category service through one shared
 * instance. init must run first: it creates the result receiver and, on first boot, seeds the
 * time_stamp and interval settings rows. assignCategories reads each package's category from the
 * local database and asks the server only about packages whose id is missing or not in the current
 * locale map. syncPackageChanges pulls add, modify and delete changes since the stored time stamp,
 * and syncCategoryList replaces the localized category names when the server list differs. Results
 * are written through CategoryDbHelper and the settings and category content URIs.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenreren.launcher.LauncherModel;
import com.zenreren.launcher.Workspace;
import com.zenreren.launcher.config.CustomResultReceiver;
import com.zenreren.launcher.network.Network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CategorySync.java
 *
 *
 * Synchronizes category data with the server.
 * Main function of this class
 * 1. Seed the default settings on first boot.
 * 2. Look up the category of packages, asking the server for unknown ones
 * 3. get the category list from the server
 * 4. sync the package add/update/delete changes
 *
 */

public class CategorySync implements CustomResultReceiver.CustomResultCallback {

    /* Constants */
    private static final String TAG = CategorySync.class.getSimpleName();

    /* Fields */
    private static Context   appContext = null;
    /**
     * Double-checked locking in getInstance relies on this field being volatile, so other threads
     * see a fully built instance.
     */
    private static volatile CategorySync  instance = null;
    private static final Object  instanceLock = new Object();
    /**
     * Guards reads and writes of timeStamp in syncPackageChanges; the network call itself runs
     * outside the lock.
     */
    private static final Object syncLock = new Object();

    private CategoryManager.CategoryDbHelper database;
    /**
     * In-memory copy of the last sync time stamp; the value sent to the server is always re-read
     * from the settings table first.
     */
    private long                    timeStamp = 0;
    private CustomResultReceiver    resultReceiver;


    public CustomResultReceiver getResultReceiver() {
        return resultReceiver;
    }



    /* Constructors - Private for singleton */
    private CategorySync(Context context, CategoryManager.CategoryDbHelper database) {
        // appContext is static and shared by the class; only the first getInstance call reaches
        // this constructor.
        appContext = context;
        this.database = database;
    }

    /* Singleton */
    public static CategorySync getInstance(Context context, CategoryManager.CategoryDbHelper database) {
        // Once the instance exists, the context and database passed by later calls are ignored, so
        // the first caller's arguments hold for the life of the process.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null)
                    instance = new CategorySync(context , database);
            }
        }
        return instance;
    }

    /* Initialization and app context settings */
    public void init() {
        Log.d(TAG, "init called for CategorySync");
        // The receiver is created only once, so repeated init calls keep the same receiver.
        initReceiver();
        // Seeding needs LauncherApp. Without it the firstBoot flag stays unset and seeding is
        // tried again on the next init.
        if (LauncherApp.getInstance() != null) {
            if (isFirstBoot(true)) {
                seedDefaultSettings();
                // The flag is cleared right after the seeding task is posted, not after it
                // finishes; the settings rows are inserted later on the model handler.
                setFirstBoot(false);
            }
        }
    }


    /* Private Methods */

    private void initReceiver() {
        if (resultReceiver == null) {
            // Create a new handler for the result receiver
            resultReceiver = new CustomResultReceiver(new Handler());

            // Set the callback class (this class) to handle result receiver callbacks
            resultReceiver.setListener(this);
        }
    }

    /**
     * Helper method to retrieve the shared preference value representing if this is our first boot.
     * A default can be passed if we want to override it
     *
     * @param defaultValue - passed in default if not overriding
     * @return
     */
    public boolean isFirstBoot(Boolean defaultValue) {
        // init passes true, so a device that has never stored the flag counts as a first boot.
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean("firstBoot", defaultValue);
    }

    public void setFirstBoot(boolean val){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("firstBoot", val);
        editor.apply();
    }

    /**
     * Query category id for all packages
     * @param appInfoList packages List
     * @return categoryID for those packages
     */
    private int[] queryCategoryIds(List<AppInfo> appInfoList) {
        // Returns an array aligned by index with appInfoList: entry i holds the _id stored for
        // package i, or -404 when no row matches or the column is missing. Example: three packages
        // with only the second stored as 5 give [-404, 5, -404].
        int[] category = new int[appInfoList.size()];

        // initially assign -404 to each package
        for (int i = 0 ; i < category.length ; i++) {
            category[i] = -404;
        }

        Log.d(TAG, "category.length: " +category.length);
        for (int i = 0; i < appInfoList.size(); i++) {
            Log.d(TAG, "packageNameList.size(): " +appInfoList.size());
            // One database query per package; only the first row of each result is read.
            Cursor cursor = database.queryCategoryByPackage(appInfoList.get(i).componentName.getPackageName());
            if(cursor!=null){
                if (cursor.moveToFirst()) {
                    try {
                        category[i] = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    } catch (IllegalArgumentException e){
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                cursor.close();
            }
        }
        return category;
    }

    /**
     * Fetch the category map for all the packages using the categoryForPackage API
     * @param appInfoList list of packages
     * @return map between package and its category ID
     */

    private HashMap<String, Integer> fetchCategoryMap(List<AppInfo> appInfoList) {
        // Sends only the package names and the device language, such as en, to the lookup
        // endpoint. On a 200 reply the parsed map is returned and its known ids are stored; on
        // another status or a network error the map comes back empty, and a JSON error inside
        // parsing leaves only what was read before it.
        ArrayList<String> packageNameList = new ArrayList<>();
        HashMap<String, Integer> categoryMap = new HashMap<>();

        for (AppInfo info : appInfoList) {
            packageNameList.add(info.componentName.getPackageName());
        }

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("package_list", new JSONArray(packageNameList));
            parameters.put("locale_code", appContext.getResources()
                    .getConfiguration().locale.getLanguage());
            Log.d(Network.class.getSimpleName(), "parameters json " + parameters.toString());
            Network.NetworkResponse response = Network
                    .post(appContext, "https://api.example/categoryForPackage", parameters, getAuthToken());

            if (response.getStatusCode() == 200) {
                CategoryJsonParser.parseCategoryForPackages(new JSONObject(response.getBody()), categoryMap);
                ArrayList<ContentValues> packageCategoryList = new ArrayList<>();
                // toContentValues drops -404 entries, so only packages the server resolved to a
                // known category are upserted.
                toContentValues(categoryMap , packageCategoryList);
                database.upsertCategories(packageCategoryList);
            }

        } catch (IOException | JSONException | Network.NoConnectionFoundException e) {
            e.printStackTrace();
        }
        return categoryMap;
    }


    /**
     * Sets categoryId in place on each package and returns only the packages that needed a server
     * lookup, not the whole list; a null list gives an empty one. Example: five packages, two with
     * known stored ids, return three packages whose ids come from the server, or stay as they were
     * if the lookup has no answer for them.
     */
    public List<AppInfo> assignCategories(List<AppInfo> appList) {
        if (appList == null)
            return new ArrayList<>();
        ArrayList<AppInfo> missingCategoryList = new ArrayList<>();
        int[] categoryId = queryCategoryIds(appList);
        HashMap<String, AppInfo> appInfoHashMap = new HashMap<>();
        for (int i = 0; i < categoryId.length; i++) {
            // A stored id is trusted only if the current locale map also knows it. Without
            // LauncherApp or its model, every package is fetched again.
            if (categoryId[i] == -404
                || LauncherApp.getInstance() == null
                || LauncherApp.getInstance().getModel() == null
                || LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap() == null
                || LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap().get(categoryId[i]) == null) {
                // The map is keyed by package name, so when two entries share a package only the
                // last one ends up in the returned list.
                missingCategoryList.add(appList.get(i));
                appInfoHashMap.put(appList.get(i).componentName.getPackageName(), appList.get(i));
            } else {
                appList.get(i).categoryId = categoryId[i];
            }
        }

        if (missingCategoryList.size() > 0) {
            // Packages the server answered with -404 get that marker as their categoryId.
            HashMap<String, Integer> packageNameCategoryIdMap = fetchCategoryMap(missingCategoryList);
            for (String packageName : packageNameCategoryIdMap.keySet()) {
                AppInfo appInfo = appInfoHashMap.get(packageName);
                appInfo.categoryId = packageNameCategoryIdMap.get(packageName);
            }
        }
        // Order follows the HashMap, not appList.
        return new ArrayList<>(appInfoHashMap.values());
    }

    /**
     * Fills the three caller-supplied maps from the server's change list and applies them locally.
     * The stored time stamp and device language are sent; on a 200 reply with a non-zero stamp,
     * the new stamp is saved before added and modified rows are upserted and deleted packages are
     * removed from the category table.
     */
    public void syncPackageChanges(Map<String, Integer> packageAdded,
                                   Map<String, Integer> packageModified,
                                   Map<String, Integer> packageDeleted){
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("locale_code", appContext.getResources().getConfiguration().locale.getLanguage());
            synchronized (syncLock){
                timeStamp = readTimeStamp();
                parameters.put("time_stamp", timeStamp);
            }
            Network.NetworkResponse response = Network
                    .post(appContext, "https://api.example/syncTopPackagesCategories", parameters, getAuthToken());
            if (response.getStatusCode() == 200) {
                 long newTimeStamp;
                 newTimeStamp = CategoryJsonParser
                        .parsePackageChanges(new JSONObject(response.getBody()), packageAdded,
                                packageModified, packageDeleted);

                // A zero stamp means parsePackageChanges failed and already emptied the maps, so
                // nothing is written and the next sync sends the old stamp again.
                if(newTimeStamp != 0){
                    synchronized (syncLock){ timeStamp = newTimeStamp; }
                    ArrayList<ContentValues> addList = new ArrayList<>();
                    ArrayList<ContentValues> modifiedList = new ArrayList<>();
                    ArrayList<ContentValues> deletedList = new ArrayList<>();
                    //Insert/Update  packages (in bunch)
                    toContentValues(packageAdded , addList);
                    toContentValues(packageModified , modifiedList);
                    toContentValues(packageDeleted , deletedList);
                    writeTimeStamp(newTimeStamp);
                    database.upsertCategories(addList);
                    database.upsertCategories(modifiedList);
                    // Deletes go by package name from the raw map, so a deleted package whose id
                    // was turned into -404 is still removed.
                    for (String deletedPackage : packageDeleted.keySet()) {
                        database.getWritableDatabase().delete("category", "package = ?", new String[]{deletedPackage});
                    }
                }
            }



        } catch (IOException | JSONException | Network.NoConnectionFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Trigger function for sync category API request.
     * Stores the fetched category list only if it differs from the existing one.
     *
     * @return true if the category list changed
     */
    public boolean syncCategoryList() {
        //check for category list is changed or not
        boolean isChangedCategoryList = false;
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("locale_code", appContext.getResources().getConfiguration().locale.getLanguage());
            Network.NetworkResponse response = Network
                    .post(appContext, "https://api.example/categoryList", parameters, getAuthToken());

            // A non-200 reply or any caught error leaves the stored names untouched and returns
            // false.
            if (response.getStatusCode() == 200) {
                JSONObject categoryListJSON = new JSONObject(response.getBody());
                ArrayList<String> localeRefList = new ArrayList<>();
                LinkedHashMap<Integer, Map<String, String>> categoryIDLocaleMap = new LinkedHashMap<>();
                CategoryJsonParser.parseCategoryList(categoryListJSON, categoryIDLocaleMap, localeRefList);
                // With no LauncherApp or no current locale map the comparison returns false, so
                // nothing is replaced in that case.
                isChangedCategoryList = hasCategoryListChanged(categoryIDLocaleMap, localeRefList);
                if (isChangedCategoryList) {
                    replaceCategoryLocales(categoryIDLocaleMap, localeRefList);
                }
            }
        } catch (IOException | JSONException | Network.NoConnectionFoundException e) {
            e.printStackTrace();
        }
        return isChangedCategoryList;
    }

    /**
     * Compares the fetched list with the app's current locale map in three steps: size, the name
     * in the first reference locale for each fetched id, and key order. The current map counts one
     * entry fewer than it holds: its size minus one must equal the fetched size, and its first key
     * is dropped before the order check. Example: 4 fetched ids against a current map of 5 keys
     * pass the size step and go on to the name and order checks.
     */
    private boolean hasCategoryListChanged(Map<Integer, Map<String, String>> fetchedCategoryMap,
                                           List<String> localLocaleRefList) {

        //Check for invalid input values
        if (localLocaleRefList == null   || localLocaleRefList.isEmpty() ||
            fetchedCategoryMap == null || fetchedCategoryMap.isEmpty()   ) {
            return false;
        }

        if (LauncherApp.getInstance() == null
                || LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap() == null) {
            return false;
        }

        boolean hasListChanged = false;
        LinkedHashMap<Integer, Map<String, String>> existingCategoryMap =
                LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap();

        //Check if size is same
        //if not, changed
        //if yes,
        //compare the values.

       if(!fetchedCategoryMap.isEmpty() && (fetchedCategoryMap.size() != (existingCategoryMap.size() - 1))) {
            hasListChanged = true;
        }
        else {
            //list values
            for (Integer categoryId : fetchedCategoryMap.keySet()) {
                // Only the first locale in localLocaleRefList is compared, so a change limited to
                // other locales does not count as a change here.
                if (existingCategoryMap.get(categoryId) == null
                        || !TextUtils.equals(fetchedCategoryMap.get(categoryId)
                        .get(localLocaleRefList.get(0)),
                        existingCategoryMap.get(categoryId).get(localLocaleRefList.get(0)))) {
                    hasListChanged = true;
                    break;
                }
            }

            //check keys order
            List<Integer>  existingIds = new ArrayList<Integer>(existingCategoryMap.keySet());
            List<Integer>  fetchedIds = new ArrayList<Integer>(fetchedCategoryMap.keySet());
            existingIds.remove(0);

            // The same ids in a different order still count as a change.
            if(!hasListChanged && (!fetchedIds.equals(existingIds))) {
                hasListChanged = true;
            }
        }

        return hasListChanged;
    }

    /* Convert package/category pairs to content values, skipping unknown categories */
    private void toContentValues(Map<String, Integer> packageCategoryPairs,
                                 List<ContentValues> contentValues) {
        // Each kept pair becomes one row holding package and _id; entries with -404 are skipped,
        // so unknown categories are not written.
        Set<Map.Entry<String,Integer>>  set =  packageCategoryPairs.entrySet();
        for (Map.Entry<String,Integer> pair : set) {
            ContentValues values = new ContentValues();
            if(pair.getValue() == -404)
                continue;
            values.put("package",pair.getKey());
            values.put("_id", Integer.parseInt(pair.getValue().toString()));
            contentValues.add(values);
        }

    }

    /**
     * Reads the time_stamp settings row; returns 0 when the row or its value column is missing,
     * the same value that first-boot seeding stores.
     */
    private long readTimeStamp () {
            long currentTimeStamp = 0;
            String[] projection = new String[]{"value"};
            String[] selectionArgs = new String[]{"time_stamp"};
            Cursor cursor = appContext.getContentResolver().query(
                    LauncherContract.SettingsContract.CONTENT_URI, projection,
                    "name = ? ", selectionArgs, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    try {
                        currentTimeStamp = cursor.getLong(
                                cursor.getColumnIndexOrThrow("value"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                cursor.close();
            }
        return  currentTimeStamp;
    }

    /**
     * Uses update, not insert, so the stamp is saved only when a time_stamp row already exists,
     * such as the one seeding creates on first boot.
     */
    private void writeTimeStamp(long timeStamp) {
        String[] selectionArgs = new String[]{"time_stamp"};
        ContentValues cv = new ContentValues();
        cv.put("value", timeStamp);
        appContext.getContentResolver().update(LauncherContract.SettingsContract.CONTENT_URI,
                                        cv, "name = ?",selectionArgs);
    }
    /**
     * Default timestamp seed to launcher on first boot
     */
    private void seedDefaultSettings() {
        // Two settings rows are built: time_stamp starting at 0, and interval.
        final ArrayList<ContentValues> contentValuesList = new ArrayList<>();
        contentValuesList.add(new ContentValues());
        contentValuesList.add(new ContentValues());
        contentValuesList.get(0).put("name", "time_stamp");
        contentValuesList.get(0).put("value", 0);

        // interval of seven days in milliseconds
        contentValuesList.get(1).put("name", "interval");
        contentValuesList.get(1).put("value", 604800000L);

        // The insert is posted to the model's handler and runs there later, through whatever
        // launcher Workspace.getLauncher returns at that moment.
        LauncherModel.handler.post(new Runnable() {
            @Override
            public void run() {
                Workspace.getLauncher()
                        .insertSettings(contentValuesList);
            }
        });
    }

    /**
     * Will flush the database with latest list as fetched from the server.
     */

    private void replaceCategoryLocales(Map<Integer, Map<String, String>> fetchedCategoryMap,
                                        ArrayList<String> localeRefList) {
        // Clears every row of the category table first; a failure here is printed and the inserts
        // still run.
        try {
            appContext.getContentResolver().delete(
                    LauncherContract.CategoryContract.CONTENT_URI, null, null);
        } catch (Exception e){
            e.printStackTrace();
        }

        ArrayList<ContentValues> valuesArrayList = new ArrayList<>();
        for (Map.Entry<Integer, Map<String, String>> entry : fetchedCategoryMap.entrySet()) {
            // One row per category and reference locale, so 10 categories and 3 locales give 30
            // rows; a category that lacks one of the reference locales gets a null name in that
            // row.
            for (int j = 0; j < localeRefList.size(); j++) {
                ContentValues values = new ContentValues();
                values.put("_id", entry.getKey());
                values.put("name", entry.getValue().get(localeRefList.get(j)));
                values.put("locale", localeRefList.get(j));
                valuesArrayList.add(values);
            }
        }
        database.insertLocaleRows(valuesArrayList);
    }



    /* Handlers */
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // Check the result code
        if (resultCode == -1) {
            // Only result code -1 is forwarded to the launcher's CategorySync instance; any other
            // code is dropped.
            Workspace.getLauncher().getCategorySync().onResult(resultCode, resultData);
        }
    }

    /**
     *
     * @return auth token
     */
    private String getAuthToken() {
        // null when LauncherApp is absent, and that null is passed to Network.post as the token.
        if (LauncherApp.getInstance() != null) {
            return ConfigManager.getInstance(appContext).getToken();
        } else {
            return null;
        }
    }



}
