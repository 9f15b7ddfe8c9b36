package app.search;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Talks to the ad server: asks for ads for the counts wanted per placement, and posts ad reports.
 */
public class EventReporter {
    private static EventReporter instance;
    private final Context context;

    private EventReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sends to the production server, or to staging.
     */
    public static void setBaseUrl(boolean production) {
        AdsEndpoints.setProduction(production);
    }

    public static synchronized EventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new EventReporter(context);
        }
        return instance;
    }

    /**
     * Returns the server's answer (a JSON array of records), or null when the request fails.
     */
    public String sendEvent(String adType, String placement, Map<String, Integer> counts, String tag) {
        try {
            JSONObject request = new JSONObject();
            request.put("ad_type", adType);
            request.put("placement", placement);
            request.put("counts", new JSONObject(counts));
            request.put("tag", tag);
            request.put("package", context.getPackageName());
            HttpURLConnection connection = post(AdsEndpoints.getBaseUrl() + "loadAds", request);
            try {
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                return DisplayUtils.readStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Returns the HTTP status, or -1 when the server can't be reached.
     */
    public int postJson(JSONObject json) {
        try {
            HttpURLConnection connection = post(AdsEndpoints.getBaseUrl() + "adReports", json);
            try {
                return connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return -1;
        }
    }

    private static HttpURLConnection post(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return connection;
    }
}
