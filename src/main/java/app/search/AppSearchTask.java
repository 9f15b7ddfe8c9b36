/*
 * Runs an app-store search on a background thread and hands the filled list back to the caller.
 * onPreExecute empties the caller's list. searchInBackground first gets an access token if none is
 * saved, then posts the query and parses the JSON reply into that same list. deliverResult clears
 * running and passes the list to AppsCallback on the UI thread. The filterSort string is used
 * twice: it is the URL path suffix, and when it contains "popular" it sets packages to false and
 * causes the raw reply to be cached in the default SharedPreferences.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selberio.searchdemo.search.model.ApplicationDetails;

import java.util.List;

import org.json.JSONObject;

public class AppSearchTask extends AsyncTask<String, Integer, Void> {
    private static final String TAG = AppSearchTask.class.getSimpleName();

    private Context context;
    private AppsCallback callback;
    /**
     * Owned by the caller and changed in place: it is cleared in onPreExecute and filled from the
     * worker thread.
     */
    private List<ApplicationDetails> apps;
    SharedPreferences preferences;
    private boolean popularOnly;
    private String sortOrder;
    /**
     * True until onPostExecute or onCancelled runs, so getRunning tells whether a result is still
     * pending.
     */
    private boolean running = true;
    private String requestParam;

    @Override
    protected Void doInBackground(String... strings) {
        return searchInBackground(strings);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    public AppSearchTask(Context context,
                         List<ApplicationDetails> apps, AppsCallback callback,
                         String requestParam, String filterSort) {
        this.context = context;
        this.apps = apps;
        this.callback = callback;
        this.requestParam = requestParam;
        sortOrder = filterSort;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Any filterSort containing "popular" sets this true, which later sends packages=false; a
        // null filterSort throws here.
        popularOnly = filterSort.contains("popular");
    }

    public boolean getRunning() {
        return this.running;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        apps.clear();
        running = true;
    }

    protected void updateProgress(Integer ...progress) {
        super.onProgressUpdate(progress);
    }

    protected void onCancelled() {
        super.onCancelled();
        running = false;
    }

    protected Void searchInBackground(String ...strings) {
        String query = strings[0];

        // Cancellation is checked only once, before any network work. A null query does no search,
        // and the callback later receives the list as cleared in onPreExecute.
        if (isCancelled() || query == null) return null;

        Log.d(TAG, "doInBackground: ");

        /*
            refresh the access token if not set
        */
        if (ApiUtils.getSavedToken(context).equals("")) {
            Log.d(TAG, "doInBackground: network async fetchTokenFromServer");
            ApiUtils.refreshAccessToken(context);
        }

        //perform network search
        performNetworkSearch(query);

        return null;
    }

    protected void deliverResult(Void data) {
        super.onPostExecute(data);
        running = false;
        // The callback gets the same list instance that was passed to the constructor.
        callback.onAppsLoaded(apps);
    }

    private void performNetworkSearch(String query) {
        try {
            ContentValues appData = new ContentValues();
            appData.put("query", query);
            // Paging is fixed to the first 20 results.
            appData.put("start", 0);
            appData.put("limit", 20);
            appData.put("aptoide", false);
            appData.put("packages", !popularOnly);
            appData.put("imei", ApiUtils.getDeviceImei(context));

            try {
                String request_url = "https://api.store.example/" + sortOrder;

                // the request method is invoked reflectively; its own exception is rethrown
                ApiResponse response;
                try {
                    Object[] args = {context, request_url, appData, requestParam};
                    // The request is a static method looked up reflectively on the class that
                    // ClassResolver.resolve returns, and it is invoked with a null receiver. Any
                    // failure arrives wrapped by invoke.
                    response = (ApiResponse) ((Class<?>) ClassResolver.resolve('\u57a9', 4, 4))
                            .getMethod("", Context.class, String.class, ContentValues.class, String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    // Unwrapping the cause rethrows the request's own exception, so the catch
                    // below sees, for example, an IOException rather than an
                    // InvocationTargetException.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String result = response.toString();

                // cache the popular apps response
                if (sortOrder.contains("popular")) {
                    // The raw reply is cached before parsing, so a reply that later fails JSON
                    // parsing is still stored; apply writes asynchronously.
                    preferences.edit().putString("popularApps", result).apply();
                }

                JSONObject objres = new JSONObject(result);
                ApiUtils.parseAppList(context, apps, objres);
            } catch (Exception e) {
                Log.e(TAG, "performNetworkAppSearch: error : " + e.getMessage());
            }
        } catch (Throwable t) {
            // Only non-Exception throwables such as Errors reach this catch; they are rethrown
            // unchanged.
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as-is while the compiler
        // treats it as unchecked. The return type exists only so callers can write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }

    public interface AppsCallback {
        void onAppsLoaded(List<ApplicationDetails> results);
    }
}
