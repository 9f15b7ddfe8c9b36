package app.search;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Searches the podcast episodes for the query and fills the caller's list with them.
 */
public class ApiFetchTask extends AsyncTask<String, Integer, Void> {
    private static final String TAG = ApiFetchTask.class.getSimpleName();
    private static final String SEARCH_URL = "https://apis.hubhopper.com/partner/search/episodes";
    private static OkHttpClient client;

    private List<Podcast2> podcasts;
    private DataListener listener;
    private boolean running = true;

    public ApiFetchTask(Context context, List<Podcast2> podcasts, DataListener listener) {
        this.podcasts = podcasts;
        this.listener = listener;
    }

    public boolean getRunning() {
        return running;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        running = true;
        podcasts.clear();
    }

    @Override
    protected Void doInBackground(String... strings) {
        String query = strings[0];
        if (isCancelled() || query == null || query.isEmpty()) {
            return null;
        }
        if (client == null) {
            client = new OkHttpClient();
        }
        String url = Uri.parse(SEARCH_URL).buildUpon().appendQueryParameter("q", query).build().toString();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                ApiUtils.parsePodcastResponse(new JSONObject(response.body().string()), podcasts);
            }
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: podcasts error : " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        running = false;
        listener.onDataReady(podcasts);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
    }

    public interface DataListener {
        void onDataReady(List<Podcast2> data);
    }
}
