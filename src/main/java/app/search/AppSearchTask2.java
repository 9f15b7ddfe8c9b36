/*
 * Runs an app search off the main thread and hands at most eight matches to a listener.
 * onPreExecute empties the caller's result list, doInBackground may wait for an installed-apps
 * loader to finish, and filterApps then scans the app map passed in. The result list and the app
 * map are the caller's own objects and are changed in place, so nothing else should read them
 * while the task runs. The running flag is true until the task completes or is cancelled.
 */
package app.search;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class AppSearchTask2 extends AsyncTask<String, Integer, Void> {
    private static final String TAG = AppSearchTask2.class.getSimpleName();

    /**
     * True from construction, set again in onPreExecute, and cleared only by onCancelled or
     * onPostExecute.
     */
    private boolean running = true;

    /**
     * Filled in place for the caller, who receives this same list in the listener callback.
     */
    private List<AppSearchResult> results;

    private Map<String, ResolveInfo> apps;

    private Context context;


    private InstalledAppsLoader index;

    private ResultListener listener;

    public boolean isRunning() {
        return this.running;
    }

    public AppSearchTask2(Context context, List<AppSearchResult> appSearchResults, Map<String, ResolveInfo> apps, ResultListener resultListener, InstalledAppsLoader index){
        this.context = context;
        this.results = appSearchResults;
        this.apps = apps;
        this.listener = resultListener;
        this.index = index;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(TAG, "onPreExecute: ");
        running = true;
        // Clears on the main thread before the background step, so a reused list never carries
        // matches from an earlier query.
        results.clear();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Log.d(TAG, "showIconSuggestion: query update from device search");
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d(TAG, "onCancelled: ");
        running = false;
    }

    String query ;
    @Override
    protected Void doInBackground(String... strings) {
        // Kept in a field as the query for this task.
        query = strings[0];

        if(!isCancelled()) {
            Log.d(TAG, "doInBackground: ");
            // While the loader is still running, filtering waits for its background work to end.
            // This method blocks until then and filters before returning.
            if(index != null && index.getRunning()) {
                try {
                    // get() waits for the loader to finish, so the app map is filtered only after
                    // loading has ended.
                    index.get();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, then falls through and still filters whatever
                    // the map holds unless the task was cancelled.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException | CancellationException e) {
                    Log.e(TAG, "doInBackground: apps not loaded : " + e.getMessage());
                }
                // Checked again because the wait may have been long enough for a cancel to arrive.
                if(!isCancelled()) {
                    filterApps(query);
                }
            } else if(!isCancelled()) {
                filterApps(query);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.d(TAG, "onPostExecute: ");
        running = false;
        // Runs on the main thread after doInBackground, so the listener sees the finished list; a
        // cancelled task calls onCancelled instead and the listener is never told.
        listener.onResults(this.results);
    }

    /**
     * Adds a match only when the lowercased query is a substring of the map key; the key itself is
     * not lowercased. The size check comes after the match test, so with ten matching keys the
     * first eight are added and the loop stops at the ninth. Order follows the map's own iteration
     * order.
     */
    private void filterApps(String text) {
        int max = 8;
        for (Map.Entry<String, ResolveInfo> app : this.apps.entrySet()) {
            if(isCancelled()) {
                break;
            }
            if(app.getKey().indexOf(text.toLowerCase()) == -1) {
                continue;
            }
            if(this.results.size() >= max) {
                break;
            }
            this.results.add(new AppSearchResult(app.getValue(), null));
        }
    }

    public interface ResultListener {
        void onResults(List<AppSearchResult> results);
    }
}
