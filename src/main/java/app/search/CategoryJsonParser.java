/*
 * Turns JSON response bodies from the category service into plain Java maps that callers pass in
 * and these static methods fill. Each parser reads fixed key names and runs every category_id
 * through Integer.parseInt on its string form. Any id that the running app's category locale map
 * does not hold is swapped for the -404 marker, so callers only see ids that have localized names,
 * or -404. JSON errors are caught and printed; parsePackageChanges also clears its output maps and
 * returns 0, so its caller can tell a failed parse from a good one.
 */
package app.search;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for parsing API JSON Responses.
 *
 */
public class CategoryJsonParser {

    private static final String TAG = CategoryJsonParser.class.getSimpleName();

    /* Update category map */
    public static void parseCategoryList(JSONObject fetchedList,
                                          Map<Integer, Map<String, String>> categoryIDLocaleMap,
                                          List<String> localeRefList) {

        // Fills categoryIDLocaleMap with one map per category, from locale key to name, and fills
        // localeRefList with the locale keys of the first category only. A JSONException stops the
        // loop where it occurs, so categories parsed before the bad entry stay in both maps.
        try {

            JSONArray catArray = fetchedList.getJSONArray("category_list");
            for (int i = 0; i < catArray.length(); i++) {
                JSONObject catJSONObject = catArray.getJSONObject(i);

                Map<String, String> localeMap = new HashMap<>();
                JSONArray localeJSONArray = catJSONObject.getJSONArray("locale");
                for (int j = 0; j < localeJSONArray.length(); j++) {
                    JSONObject localeJSONObject = localeJSONArray.getJSONObject(j);
                    // Only the first category decides the reference locale list. If its locales
                    // are en and de, localeRefList becomes [en, de], and extra keys in later
                    // categories land only in those categories' own maps.
                    if (i == 0) {
                        localeRefList.add(localeJSONObject.getString("locale_key"));
                    }
                    localeMap.put(localeJSONObject.getString("locale_key")
                            , localeJSONObject.getString("locale_value"));
                }
                Log.d(TAG, " added in categoryIDLocaleMap " + catJSONObject.getInt("category_id") + " index " + i);
                // A repeated category_id replaces the earlier names; with a LinkedHashMap argument
                // the key keeps its first insertion position.
                categoryIDLocaleMap.put(catJSONObject.getInt("category_id"), localeMap);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads time_stamp and the three package arrays, and fills each map from package name to
     * category id. All four keys must be present or the JSONException path runs. Returns the
     * server time stamp, or 0 after any JSON error; in that case all three maps are emptied,
     * including entries put before the failure.
     */
    public static long parsePackageChanges(JSONObject responseDataJSON,
                                                    Map<String, Integer> packageAdded,
                                                    Map<String, Integer> packageModified,
                                                    Map<String, Integer> packageDeleted) {
        //extract timestamp, package_added, package_modified, package_deleted
        long timeStamp;
        try {
            timeStamp = responseDataJSON.getLong("time_stamp");
            JSONArray packageAddedJSONArray = responseDataJSON.getJSONArray("package_added");
            JSONArray packageModifiedJSONArray = responseDataJSON.getJSONArray("package_modified");
            JSONArray packageDeletedJSONArray = responseDataJSON.getJSONArray("package_deleted");

            for (int i = 0; i < packageAddedJSONArray.length(); i++) {
                JSONObject packageAddedJSONObject = packageAddedJSONArray.getJSONObject(i);
                // Calling toString before parseInt accepts category_id sent as a number or as a
                // numeric string, so 12 and "12" both give 12; a non-numeric value throws
                // NumberFormatException, which the JSONException catch below does not handle.
                Integer categoryID =  Integer.parseInt(packageAddedJSONObject.get("category_id").toString());
                Log.d(TAG, " package_added " + packageAddedJSONObject.get("package_name").toString() + " categoryId "+ categoryID);

                // unknown category ids are marked with -404
                if (LauncherApp.getInstance()==null || (LauncherApp.getInstance() != null && (LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap() == null || LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap().get(categoryID) == null)))
                    categoryID = -404;
                // A package listed twice keeps the id from its last entry. Example: category_id 7
                // with no entry 7 in the locale map is stored as -404.
                packageAdded.put(packageAddedJSONObject.get("package_name").toString(), categoryID);
            }
            for(int i = 0; i < packageModifiedJSONArray.length(); i++){
                JSONObject  packageModifiedJSONObject = packageModifiedJSONArray.getJSONObject(i);
                Integer categoryID =  Integer.parseInt(packageModifiedJSONObject.get("category_id").toString());
                Log.d(TAG, " package_modified " + packageModifiedJSONObject.get("package_name").toString()  + " categoryId "+  categoryID);

                if (LauncherApp.getInstance()==null || (LauncherApp.getInstance() != null && (LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap() == null || LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap().get(categoryID) == null)))
                    categoryID = -404;
                packageModified.put(packageModifiedJSONObject.get("package_name").toString() ,categoryID);
            }
            for(int i = 0; i< packageDeletedJSONArray.length(); i++){
                JSONObject packageDeletedJSONObject = packageDeletedJSONArray.getJSONObject(i);
                Integer categoryID =  Integer.parseInt(packageDeletedJSONObject.get("category_id").toString());
                Log.d(TAG, " package_deleted " + packageDeletedJSONObject.get("package_name").toString()  + " categoryId "+  categoryID);
                if (LauncherApp.getInstance()==null || (LauncherApp.getInstance() != null && (LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap() == null || LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap().get(categoryID) == null)))
                    categoryID = -404;
                packageDeleted.put(packageDeletedJSONObject.get("package_name").toString() , categoryID);
            }

        } catch (JSONException e) {
            packageAdded.clear();
            packageModified.clear();
            packageDeleted.clear();
            timeStamp = 0;
            e.printStackTrace();
        }
        return  timeStamp;
    }
    /**
     * Fills categoryMap from the package_list array of a per-package lookup reply. Entries whose
     * success flag is false map to -404 without reading category_id, and successful ones get the
     * same locale-map check as the change parser. Unlike parsePackageChanges, a JSON error keeps
     * whatever was already put in categoryMap.
     */
    public static void parseCategoryForPackages(JSONObject responseJSON,
                                                Map<String, Integer> categoryMap) {
        try {

            JSONArray catArray = responseJSON.getJSONArray("package_list");
            for (int i = 0; i < catArray.length(); i++) {
                JSONObject  packageModifiedJSONObject = catArray.getJSONObject(i);
                if (packageModifiedJSONObject.getBoolean("success")) {
                    Log.d(TAG, " parseCategoryForPackageAPIJSON " +
                            packageModifiedJSONObject.getString("package_name") +
                            " category " + Integer.parseInt(packageModifiedJSONObject.get("category_id").toString()));

                    Integer categoryID = Integer.parseInt(packageModifiedJSONObject.get("category_id").toString());
                    if (LauncherApp.getInstance() == null || (LauncherApp.getInstance() != null
                            && (LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap() == null
                            || LauncherApp.getInstance().getCategoryCallbacks().getCategoryLocaleMap().get(categoryID) == null))) {
                        categoryID = -404;
                    }
                    categoryMap.put(packageModifiedJSONObject.getString("package_name"), categoryID);
                } else {
                    Log.d(TAG, " parseCategoryForPackageAPIJSON " + packageModifiedJSONObject.getString("package_name") + " category -404");

                    categoryMap.put(packageModifiedJSONObject.getString("package_name"), -404);
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}
