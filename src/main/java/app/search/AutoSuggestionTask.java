/*
 * Fetches autocomplete suggestions for a typed query in the background and passes them to a
 * SuggestionsCallback. The flow matches the app search. onPreExecute clears the caller's list, and
 * searchInBackground gets a token if none is saved. fetchSuggestions then posts only the query and
 * fills the list through parseSuggestions. deliverResult hands the list over on the UI thread. An
 * error reply, identified by a "code" field, or a logged I/O or JSON failure leaves the list empty
 * or partly filled, and the callback still fires.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selberio.searchdemo.network.NoInternetException;
import com.selberio.searchdemo.search.model.AutoSuggestion;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoSuggestionTask extends AsyncTask<String, Integer, Void> {
    private static final String TAG = AutoSuggestionTask.class.getSimpleName();
    /**
     * Appended to the base URL for every suggestion request.
     */
    private static String suggestPath = "apps/suggest";

    private Context context;
    private SuggestionsCallback listener;
    private List<AutoSuggestion> suggestions;
    /**
     * True from construction or start until delivery or cancellation, and false afterwards.
     */
    private boolean succeeded = true;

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

    public boolean getSucceeded() {
        return succeeded;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // The list is the caller's own instance and is refilled from the worker thread.
        suggestions.clear();
        succeeded = true;
    }

    protected void updateProgress(Integer ...progress) {
        super.onProgressUpdate(progress);
    }

    protected void onCancelled() {
        super.onCancelled();
        succeeded = false;
    }

    protected Void searchInBackground(String ...strings) {
        String query = strings[0];

        // An empty query is skipped here as well as null, so typing nothing sends no request.
        if (isCancelled() || query == null || query.isEmpty()) return null;

        Log.d(TAG, "doInBackground: ");

        /*
            refresh the access token if not set
        */
        if (ApiUtils.getSavedToken(context).equals("")) {
            Log.d(TAG, "doInBackground: auto suggestion async fetchTokenFromServer");
            ApiUtils.refreshAccessToken(context);
        }

        fetchSuggestions(query);

        return null;
    }

    protected void deliverResult(Void data) {
        super.onPostExecute(data);
        listener.onSuggestionsLoaded(suggestions);
        for (AutoSuggestion as : suggestions) {
            as.getShowIcon();
        }
        // The flag is cleared only after the callback returns, so getSucceeded still reports true
        // inside onSuggestionsLoaded.
        succeeded = false;
    }

    public AutoSuggestionTask(Context context, List<AutoSuggestion> suggestions, SuggestionsCallback listener) {
        this.context = context;
        this.suggestions = suggestions;
        this.listener = listener;
    }

    private void fetchSuggestions(String query) {
        try {
            ContentValues data = new ContentValues();
            data.put("query", query);

            try {
                String request_url = "https://api.store.example/" + suggestPath;

                // the request method is invoked reflectively; its own exception is rethrown
                ApiResponse response;
                try {
                    // A fixed "2.0.0" fills the fourth argument, the slot where the app search
                    // passes its requestParam.
                    Object[] args = {context, request_url, data, "2.0.0"};
                    response = (ApiResponse) ((Class<?>) ClassResolver.resolve('\u57a9', 4, 4))
                            .getMethod("", Context.class, String.class, ContentValues.class, String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String json = response.toString();

                JSONObject objres = new JSONObject(json);

                /* if there is an error, just return */
                if (objres.has("code")) {
                    return;
                }

                //fill in the list of suggestions
                parseSuggestions(suggestions, objres);

            } catch (IOException | JSONException | NoInternetException e) {
                Log.e(TAG, "getAutoSuggestions: error : " + e.getMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Requires metadata.image_cdn and list. A missing field in any entry throws JSONException and
     * keeps the entries already added. For example, image_cdn "cdn" and icon "a.png" give the icon
     * "cdn/a.png".
     */
    protected static void parseSuggestions(List<AutoSuggestion> suggestions, JSONObject objres) throws JSONException {
        JSONObject metadata = objres.getJSONObject("metadata");
        String cdn_url = metadata.getString("image_cdn");
        JSONArray suggestedlist = objres.getJSONArray("list");
        int suggestedListLength = suggestedlist.length();

        for (int i = 0; i < suggestedListLength; i++) {
            // Entries that are not JSON objects are skipped, not treated as errors.
            if (suggestedlist.get(i) instanceof JSONObject) {
                AutoSuggestion app = new AutoSuggestion();
                app.setItemId(suggestedlist.getJSONObject(i).getString("seq_id"));
                app.setPackageName(suggestedlist.getJSONObject(i).getString("package"));
                app.setAppTitle(suggestedlist.getJSONObject(i).getString("title"));
                app.setAppIcon(cdn_url + "/" +
                        suggestedlist.getJSONObject(i).getString("icon"));
                app.setShowIcon(suggestedlist.getJSONObject(i).getBoolean("showIcon"));

                suggestions.add(app);
            }
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the throwable unchanged without a throws clause.
        throw (T) thrown;
    }

    public interface SuggestionsCallback {
        void onSuggestionsLoaded(List<AutoSuggestion> results);
    }
}
