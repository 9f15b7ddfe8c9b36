/*
 * Handles two background requests on the IntentService worker thread. The "syncType" extra selects
 * the request, and results go back through the ResultReceiver in the "receiver" extra; without a
 * receiver, nothing runs. "syncCategory" first collects package changes. It then sets the
 * categoryId of cached apps in updated packages, fetches categories for apps in the unknown
 * category -404, and sends the changed package names with a forceReload flag. "syncConfig" loads
 * the config and sends the response string. An IllegalStateException from either branch is
 * reported as RESULT_CANCELED.
 */
package app.search;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyncService extends IntentService {

    public static final String TAG = SyncService.class.getSimpleName();

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(final Intent workIntent) {
        ResultReceiver receiver = workIntent.getParcelableExtra("receiver");

        if (receiver == null) {
            return;
        }

        switch (workIntent.getStringExtra("syncType")) {
            case "syncCategory":
                try {
                    final CategoryCallbacks categoryCallbacks = LauncherApp.getInstance().getCategoryCallbacks();

                    // Whether a reload is needed is read before any syncing takes place.
                    boolean forceReload = categoryCallbacks.needsSync();
                    HashMap<String, Integer> addedApps = new HashMap<>();
                    HashMap<String, Integer> updatedApps = new HashMap<>();
                    HashMap<String, Integer> removedApps = new HashMap<>();
                    ArrayList<String> categorySyncedList = new ArrayList<>(); // store which category are synced

                    // Sync package change
                    categoryCallbacks.syncPackageChanges(addedApps, updatedApps, removedApps);

                    // The category map stays locked while it is walked and its AppInfos are
                    // changed.
                    synchronized (categoryCallbacks.getCategoryPackages()) {
                        final Iterator categoryPackagesIt = categoryCallbacks.getCategoryPackages().entrySet().iterator();
                        if (!updatedApps.isEmpty()) {
                            while (categoryPackagesIt.hasNext()) {
                                Map.Entry<Integer, ArrayList<AppInfo>> categoryListPair = (Map.Entry) categoryPackagesIt.next();
                                for (AppInfo appInfo : categoryListPair.getValue()) {
                                    // A package appears once for each matching AppInfo across all
                                    // categories, so the list can hold duplicates.
                                    if (updatedApps.get(appInfo.componentName.getPackageName()) != null) {
                                        appInfo.categoryId = updatedApps.get(appInfo.componentName.getPackageName());
                                        categorySyncedList.add(appInfo.componentName.getPackageName());
                                    }
                                }
                            }
                        }
                    }

                    // Sync Unknown Category.
                    if (categoryCallbacks.getPackagesForCategory(-404) != null
                            && categoryCallbacks.getPackagesForCategory(-404).size() > 0) {
                        // Only apps whose fetched category is no longer -404 are reported; apps
                        // still unknown are left out.
                        final List<AppInfo> packagesWithUpdatedCat = categoryCallbacks.fetchPackageCategories(
                                categoryCallbacks.getPackagesForCategory(-404)
                        );
                        for (AppInfo appInfo : packagesWithUpdatedCat) {
                            if (appInfo.categoryId != -404) {
                                categorySyncedList.add(appInfo.componentName.getPackageName());
                            }
                        }
                    }

                    // When nothing changed, no result is sent, and the receiver is never called
                    // for this request.
                    if (categorySyncedList.size() > 0) {
                        final Bundle data = new Bundle();
                        data.putBoolean("forceReload", forceReload);
                        data.putStringArrayList("packageCategoryUpdated", categorySyncedList);
                        receiver.send(Activity.RESULT_OK, data);
                    }
                } catch (IllegalStateException e) {
                    Log.e(TAG, "LauncherAppState is not created by Launcher", e);
                    receiver.send(Activity.RESULT_CANCELED, null);
                }
                break;
            case "syncConfig":
                try {
                    ConfigManager configManager = ConfigManager.getInstance(getApplicationContext());
                    String response = configManager.loadConfig();
                    // A null config response also sends nothing.
                    if (null != response) {
                        Bundle data = new Bundle();
                        data.putString("configResponse", response);
                        receiver.send(Activity.RESULT_OK, data);
                    }
                } catch (IllegalStateException e) {
                    Log.e(TAG, "LauncherAppState is not created by Launcher", e);
                    receiver.send(Activity.RESULT_CANCELED, null);
                }
                break;
            default:
                break;
        }
    }
}
