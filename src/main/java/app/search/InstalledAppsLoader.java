/*
 * Collects the device's launcher activities on a background thread into a caller-supplied map
 * keyed by lowercased label, then notifies an optional callback. The map is filled in place from
 * the worker thread. setCallback only needs to be called before onPostExecute runs, and a null
 * callback just skips notification. running becomes false only in onPostExecute; onCancelled
 * leaves it unchanged.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstalledAppsLoader extends AsyncTask<Context, Void, Void> {
    /**
     * Labels that match after lowercasing overwrite each other, so the activity listed last wins.
     */
    private HashMap<String, ResolveInfo> appsByLabel;
    private List<ResolveInfo> resolveInfos;
    private InstalledAppsCallback callback;
    private boolean running = true;

    @Override
    protected Void doInBackground(Context... contexts) {
        return queryLaunchableApps(contexts);
    }

    public InstalledAppsLoader(HashMap<String, ResolveInfo> appsByLabel) {
        this.appsByLabel = appsByLabel;
        this.resolveInfos = new ArrayList<>();
    }

    public void setCallback(InstalledAppsCallback callback) {
        this.callback = callback;
    }

    public boolean getRunning() {
        return this.running;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Only the first Context is used, and an empty argument array throws.
     */
    protected Void queryLaunchableApps(Context... params) {
        // query all launchable apps on device
        Context context = params[0];

        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);

        resolveInfos.addAll(list);

        for (ResolveInfo ri : resolveInfos) {
            appsByLabel.put(ri.activityInfo.loadLabel(pm).toString().toLowerCase(), ri);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        running = false;
        // The callback carries no data; the caller reads the map it passed in.
        if (callback != null)
            callback.onAppsLoaded();
    }

    public interface InstalledAppsCallback {
        void onAppsLoaded();
    }
}
