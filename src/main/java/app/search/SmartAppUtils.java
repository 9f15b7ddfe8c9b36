/*
 * Helpers around a catalogue of smart apps grouped by name, plus display, network, user agent and
 * WebView location helpers. The catalogue is a JSON object kept in default SharedPreferences,
 * falling back to the bundled smart_apps.json asset. Each top-level key in it is a group that Gson
 * turns into an AppGroup. The user's selection is a Gson list of groups under a second key. The
 * first read without one builds it from apps flagged default and saves it, and mergeSmartAppsJson
 * later refreshes that selection when new catalogue data arrives.
 */
package app.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartAppUtils {
    /**
     * Preference key holding the raw catalogue JSON.
     */
    private final static String KEY_SMART_APP_DATA = "smart_app_data1";
    /**
     * Preference key holding the selection as a Gson-encoded list of AppGroup.
     */
    private final static String KEY_SELECTED_SMART_APPS_DATA = "selected_smart_apps_data1";


    public static int dpToPx(int dp){
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The product is truncated, not rounded: 10 dp at density 2.625 gives 26.25, so 26 px. It
        // uses system metrics rather than a Context's.
        int px = (int)(dp * displayMetrics.density);
        return px;
    }

    /**
     * Returns the user agent string for a WebView.
     *
     * @param context This might be the application or activity context depending on your preference
     * @return The default WebView user agent string with the wv marker and the Version tag replaced
     */
    public static String getUserAgent(Context context) {
        // The first pattern turns a semicolon plus wv before a closing parenthesis, spaces
        // allowed, into the fixed token shown. The second swaps a space-wrapped Version/ tag with
        // any digits and dots for " Version/3.2 ".
        return WebSettings.getDefaultUserAgent(context)
                .replaceAll(";\\s*wv\\s*\\)", "; QuaraVan)")
                .replaceAll("\\s+Version/[0-9.]*\\s+","" + " Version/3.2 ");
    }

    /**
     * Returns true if network is available
     *
     * @param context calling context
     * @return true if network is available
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context, a missing service, no active network or any exception.
        // Otherwise it is true when the active network is connected or connecting.
        boolean status = false;
        if (null != context) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    status = activeNetworkInfo != null
                            && activeNetworkInfo.isConnectedOrConnecting();
                    return status;
                }
            } catch (Exception e) {
                status = false;
            }
        }
        return status;
    }

    public static void saveSmartAppsJson(Context context, String smartAppsJson) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SMART_APP_DATA, smartAppsJson);
        // commit writes synchronously before returning, unlike the apply used for the selection.
        editor.commit();
    }

    public static JSONObject loadSmartAppsData(Context context) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A saved catalogue wins, and the bundled asset is read only when none has been saved.
        String smartAppData = mPreferences.getString(KEY_SMART_APP_DATA, null);
        JSONObject smartAppJson = new JSONObject();
        try {
            if(smartAppData == null){
                smartAppJson = new JSONObject(readSmartAppsAsset(context));
            } else {
                smartAppJson = new JSONObject(smartAppData);
            }

        } catch (JSONException e) {
            // A parse failure keeps the empty object made above, so callers get an empty catalogue
            // rather than null. An unreadable asset yields an empty string, which ends here too.
            e.printStackTrace();
        }

        return smartAppJson;
    }

    public static String readSmartAppsAsset(Context context){
        String json = null;
        try {
            InputStream is = context.getAssets().open("smart_apps.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The bytes are decoded as UTF-8. On an IOException the method returns an empty string
            // instead.
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
        return json;
    }

    /**
     * Sets Status Bar Color
     *
     * @param color Color like: Color.RED
     * @param activity Activity object to reference window and adjust status bar color
     */
    public static void setStatusBarColor(int color, Activity activity) {
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only on API 23 and up does this turn on the light status bar flag so icons draw
            // dark, let the window draw the bar background and apply the color. Older versions
            // only lose translucency.
            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Asks the user before a page's origin gets the location; with no activity to ask in, it is refused.
     */
    public static void askForLocation(Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
        // Every answer passes false as the retain flag, so no choice outlives this request. OK
        // allows, while Cancel and a cancelled dialog deny.
        if (activity == null || activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(origin + " wants to use your device location.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                .show();
    }

    /**
     * Returns the URL of the app whose code equals appCode exactly, case included, within the
     * named catalogue group.
     */
    public static String getSmartAppField(Context context, String appCode, String groupName) {
        AppGroup appGroup = loadSmartAppGroup(context, groupName);
        String url = getAppValue(appGroup.getApps(), appCode);
        return url;
    }

    private static AppGroup loadSmartAppGroup(Context context, String groupName) {
        JSONObject smartAppsJson = loadSmartAppsData(context);
        if (smartAppsJson != null) {
            try {
                Gson gson = new Gson();
                // The group's JSON value is re-serialized and parsed by Gson. An absent group name
                // raises JSONException and yields null.
                return gson.fromJson(smartAppsJson.get(groupName).toString(), AppGroup.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String getAppValue(List<SearchEngine> list,String code){
        SearchEngine searchEngine = findAppByName(list, code);
        return searchEngine.getUrl();
    }

    /**
     * Returns the first app whose code matches with case, or null when none does.
     */
    private static SearchEngine findAppByName(List<SearchEngine> list, String code){
        for(SearchEngine currentObj : list){
            if(currentObj.getCode().equals(code)){
                return currentObj;
            }
        }
        return null;
    }

    public static List<AppGroup> getSmartAppGroups(Context context) {
        List<AppGroup> grouplist = new ArrayList<>();
        JSONObject jsonObject = loadSmartAppsData(context);
        if (jsonObject == null) {
            return new ArrayList<>();
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each group is named after its key and gets a null image URL. Its deeplink and apps
            // come from two separate parses of the same catalogue.
            AppGroup group = new AppGroup(key, null, loadSmartAppGroup(context, key).getDeeplink(), loadSmartAppGroup(context, key).getApps());
            grouplist.add(group);
        }
        return grouplist;
    }

    public static void saveSelectedSmartApps(Context context, List<AppGroup> selectedSmartApps) {
        // A null or empty list writes nothing, so an earlier saved selection stays in place.
        if (selectedSmartApps == null || selectedSmartApps.size() <= 0) {
            return;
        }
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        Gson gson = new Gson();
        mSharedPreferencesEditor.putString(KEY_SELECTED_SMART_APPS_DATA, gson.toJson(selectedSmartApps));
        // apply writes in the background.
        mSharedPreferencesEditor.apply();
    }

    /***
     * will return list of selected app  for every group
     *
     * @param context
     * @return list of selected app for every group
     */
    public static List<AppGroup> getSelectedSmartApps(Context context) {
        Gson gson = new Gson();
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String selectedAppsData = mSharedPreferences.getString(KEY_SELECTED_SMART_APPS_DATA, null);
        // A saved selection, even an empty list, is returned as stored. Only its absence triggers
        // building defaults, which also saves them.
        if (selectedAppsData != null) {
            // The type token lets Gson build a typed List of AppGroup rather than raw maps.
            return gson.fromJson(selectedAppsData, new TypeToken<List<AppGroup>>() {
            }.getType());
        } else {
            List<AppGroup> selectedSmartApps = buildDefaultSelection(context);
            if (selectedSmartApps == null || selectedSmartApps.size() == 0) {
                return new ArrayList<>();
            } else {
                return selectedSmartApps;
            }
        }
    }

    /***
     * build default group with default selected app
     * @param context
     * @return list of selected app for every group
     */
    public static List<AppGroup> buildDefaultSelection(Context context) {
        List<AppGroup> allGroup = new ArrayList<>();
        List<AppGroup> selectedSmartApps = SmartAppUtils.getSmartAppGroups(context);
        if (selectedSmartApps == null || selectedSmartApps.size() == 0) {
            return new ArrayList<>();
        }
        // Groups with no apps are dropped, while a group with no default-flagged apps is kept with
        // an empty list. Boolean.TRUE.equals treats a null flag as not default. Example: apps A
        // (default true) and B (default null) give a group holding only A.
        for (AppGroup appGroup : selectedSmartApps) {
            List<SearchEngine> searchEngines = appGroup.getApps();
            if (searchEngines == null || searchEngines.size() == 0) {
                continue;
            } else {
                List<SearchEngine> tmpList = new ArrayList<>();
                for (SearchEngine app : searchEngines) {
                    if (Boolean.TRUE.equals(app.getDefault()))
                        tmpList.add(app);
                }
                AppGroup model = new AppGroup(appGroup.getName(), appGroup.getImageUrl(), appGroup.getDeeplink(), tmpList);
                allGroup.add(model);
            }
        }

        // The defaults are saved here so later reads find them. An empty result is not written.
        SmartAppUtils.saveSelectedSmartApps(context, allGroup);
        return allGroup;
    }

    /***
     * Gives Apps for specified group
     * @param context
     * @param groupName
     * @return list of app for give group
     */
    public static List<SearchEngine> getAppsForGroup(Context context, String groupName) {
        List<AppGroup> selectedSmartApps = SmartAppUtils.getSelectedSmartApps(context);
        if (selectedSmartApps == null || selectedSmartApps.size() == 0) {
            // getSelectedSmartApps already builds defaults when nothing is saved, so this branch
            // runs only when a stored or built selection is empty.
            selectedSmartApps = buildDefaultSelection(context);
        }

        if (selectedSmartApps != null) {
            for (AppGroup group : selectedSmartApps) {
                // The first group matching the name regardless of case, with non-null apps, wins.
                // Its own list is returned, so edits to it change that group object.
                if (group.getName().equalsIgnoreCase(groupName) && group.getApps() != null) {
                    return group.getApps();
                }
            }
        }
        return new ArrayList<>();
    }

    /***
     * return index of AppGroup if appGroupName is match else return -1
     * @param appGroupList
     * @param appGroupName
     * @return index of AppGroup
     */
    public static int indexOfGroup(List<AppGroup> appGroupList, String appGroupName) {
        if (appGroupList == null) {
            return -1;
        }
        for (int i = 0; i < appGroupList.size(); i++) {
            // Comparison ignores case, and the first match is returned.
            if (appGroupList.get(i).getName().equalsIgnoreCase(appGroupName))
                return i;
        }
        return -1;
    }

    /***
     * remove app for the given list  by app code
     * @param mselectedApps
     * @param appCode
     */
    public static void removeAppByName(List<SearchEngine> mselectedApps, String appCode) {
        // Removes only the first app whose code matches regardless of case. Breaking right after
        // the remove also avoids indexing past the shifted list.
        for (int index = 0; index < mselectedApps.size(); index++) {
            SearchEngine searchEngine = mselectedApps.get(index);
            if (searchEngine.getCode().equalsIgnoreCase(appCode)) {
                mselectedApps.remove(index);
                break;
            }
        }
    }

    public static int getColumnCount(Context context, float val) {
        DisplayMetrics displayMetric = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetric.widthPixels / displayMetric.density;
        // Screen width in dp divided by val, rounded to nearest. Example: 1080 px at density 2.625
        // is about 411.4 dp, and val 100 gives 4.11, which plus 0.5 truncates to 4 columns.
        return (int) (dpWidth / val + 0.5);
    }

    /***
     * marks the app as selected if its code is in the list of selected apps
     * @param selectedApps list of selected app
     * @param app item to be marked
     */
    public static void markSelectedApps(List<SearchEngine> selectedApps, SearchEngine app) {
        // This only sets the flag to true. An app already marked stays marked even if its code is
        // absent from the list.
        if (selectedApps != null && selectedApps.size() > 0) {
            for (int pos = 0; pos < selectedApps.size(); pos++) {
                SearchEngine selectedApp = selectedApps.get(pos);
                if (selectedApp.getCode().equalsIgnoreCase(app.getCode())) {
                    app.setSelected(true);
                }
            }
        }
    }

    public static String replaceTerm(String url, String term){
        // Every {term} is replaced. term is inserted literally, so $ and \ in it are kept as is.
        url = url.replace("{term}", term);
        return url;
    }

    /**
     * Merges updated smart app data into the saved selection.
     *
     * @param context
     * @param updatedSearchSuggestData
     */
    public static void mergeSmartAppsJson(Context context, String updatedSearchSuggestData) {
        // Groups with no selected apps get their default apps from the new JSON, looked up by
        // name or lowercased name. Other groups copy URLs and images from the matching app in the stored
        // catalogue.
        try {
            // Invalid JSON throws here and is caught below, so nothing is saved.
            JSONObject smartAppJson = new JSONObject(updatedSearchSuggestData);

            List<AppGroup> oldAppGroupList = SmartAppUtils.getSmartAppGroups(context);
            // Reading the selection can build and save defaults first if none were stored.
            List<AppGroup> selectedAppGroupList = SmartAppUtils.getSelectedSmartApps(context);
            if (selectedAppGroupList != null) {
                for (AppGroup selectedAppGroup : selectedAppGroupList) {
                    if (selectedAppGroup.getApps() == null || selectedAppGroup.getApps().size() == 0) {//app not selected. Fetch default from json
                        Gson gson = new Gson();
                        Object jsonGroupData = smartAppJson.opt(selectedAppGroup.getName());
                        if (jsonGroupData == null) {
                            // Lowercasing lets a group saved as News find a catalogue key news.
                            jsonGroupData = smartAppJson.opt(selectedAppGroup.getName().toLowerCase());
                        }
                        if (jsonGroupData == null) {
                            continue;
                        }
                        AppGroup jsonGroup = gson.fromJson(jsonGroupData.toString(), AppGroup.class);
                        List<SearchEngine> jsonApps = jsonGroup.getApps();
                        List<SearchEngine> tmpList = new ArrayList<>();
                        for (SearchEngine app : jsonApps) {
                            if (Boolean.TRUE.equals(app.getDefault())) {
                                tmpList.add(app);
                            }
                        }
                        // The group is replaced in place by a copy holding the new defaults,
                        // keeping its name, image URL and deeplink.
                        selectedAppGroupList.set(selectedAppGroupList.indexOf(selectedAppGroup), new AppGroup(selectedAppGroup.getName(), selectedAppGroup.getImageUrl(), selectedAppGroup.getDeeplink(), tmpList));
                        continue;
                    }
                    if (oldAppGroupList != null) {
                        List<SearchEngine> oldAppsList = new ArrayList<>();
                        for (AppGroup oldAppGroup : oldAppGroupList) {
                            // The loop does not stop at a match, so the last group with the name
                            // counts. With no match the list stays empty and nothing is copied.
                            if (oldAppGroup.getName().equalsIgnoreCase(selectedAppGroup.getName())) {
                                oldAppsList = oldAppGroup.getApps();
                            }
                        }
                        List<SearchEngine> selectedAppsList = selectedAppGroup.getApps();
                        if (selectedAppsList != null && oldAppsList != null) {
                            for (SearchEngine selectedApp : selectedAppsList) {
                                for (SearchEngine saveApp : oldAppsList) {
                                    // Pairing relies on SearchEngine.equals. Each matching stored
                                    // app overwrites URL, image URL and search URL on the selected
                                    // app.
                                    if (selectedApp.equals(saveApp)) {//same app
                                        selectedApp.setUrl(saveApp.getUrl());
                                        selectedApp.setImageUrl(saveApp.getImageUrl());
                                        selectedApp.setSearchUrl(saveApp.getSearchUrl());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The whole list is written back. saveSelectedSmartApps skips an empty or null list.
            SmartAppUtils.saveSelectedSmartApps(context, selectedAppGroupList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
