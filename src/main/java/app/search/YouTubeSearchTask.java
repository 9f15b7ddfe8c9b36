/*
 * Runs a YouTube Data API video search in the background and reports the results to a
 * VideoListener. The constructor builds the YouTube client once; onPreExecute clears the shared
 * results list, doInBackground calls fetchVideos to fill that list, and onPostExecute hands it to
 * the listener. A general failure is stored in exception and the task cancels itself, so
 * onCancelled delivers the callback instead. An authorization error launches the recovery screen
 * from the exception's intent.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeRequestInitializer;
import com.google.api.services.youtube.model.SearchListResponse;
import com.selberio.searchdemo.search.model.VideoItem;

import java.io.IOException;
import java.util.List;

public class YouTubeSearchTask extends AsyncTask<String, Integer, Void> {

    private static final String TAG = YouTubeSearchTask.class.getSimpleName();
    private VideoListener listener;
    private List<VideoItem> results;
    private YouTube youtube = null;
    /**
     * Set only by doInBackground's general catch; onCancelled uses it to tell a failed search from
     * a plain cancel.
     */
    private Exception exception = null;
    private boolean running = true;
    private Context context;

    public YouTubeSearchTask(Context context, GoogleAccountCredential credential, List<VideoItem> results,
                             VideoListener videoListener) {
        this.context = context;
        this.results = results;
        this.listener = videoListener;

        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory factory = JacksonFactory.getDefaultInstance();
        // Requests get no extra setup from the empty HttpRequestInitializer; the key given to
        // YouTubeRequestInitializer is added to each request the client sends.
        youtube = new YouTube.Builder(
                transport, factory, new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) throws IOException {
            }
        }).setApplicationName("YouTube Data API Android Quickstart")
                .setYouTubeRequestInitializer(new YouTubeRequestInitializer("")
                ).build();
    }

    public boolean isRunning() { return running; }

    @Override
    protected void onPreExecute() {
        running = true;
        // Clearing on the main thread before the background search keeps entries from an earlier
        // search out of the callback.
        results.clear();
    }

    @Override
    protected Void doInBackground(String... params) {
        String query = params[0];
        if (!isCancelled()) {
            // A null or empty query sends nothing, and onPostExecute reports the empty list.
            if (query != null && !query.isEmpty()) {
                // An authorization error starts its recovery intent with request code 1001, which
                // needs context to be an Activity; any other failure is kept and the task
                // cancelled, so onCancelled runs instead of onPostExecute.
                try {
                    fetchVideos(query);
                } catch (UserRecoverableAuthIOException e1) {
                    ((Activity) context).startActivityForResult(e1.getIntent(), 1001);
                } catch (Exception e) {
                    exception = e;
                    Log.e(TAG, "doInBackground: error : "+ e.getMessage());
                    cancel(true);
                }
            }
        }
        return null;
    }

    private void fetchVideos(String query) throws IOException {
        // Asks for the snippet part and at most ten results for the query; parseVideoResults fills
        // results from the response.
        SearchListResponse response = youtube.search().list("snippet")
                .setMaxResults(10L)
                .setQ(query)
                .setRegionCode("")
                .execute();
        ApiUtils.parseVideoResults(response, results);
        Log.d(TAG, "getDataFromApi: response : " + response);
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        running = false;
        listener.onVideosLoaded(results);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
        // A search that failed still tells the listener, with the results it has (none).
        if (exception != null) {
            listener.onVideosLoaded(results);
        }
    }
















    /**
     * Receives the results list on the main thread, after a successful search or after a failed
     * one.
     */
    public interface VideoListener {
        void onVideosLoaded(List<VideoItem> videos);
    }
}
