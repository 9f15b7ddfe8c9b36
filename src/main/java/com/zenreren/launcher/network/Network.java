/*
 * Thin HttpURLConnection client in which get() and post() both funnel into request(). request()
 * checks connectivity, builds the URL or JSON body, runs one exchange with an Accept-Version
 * header, and returns the status code and body text as a NetworkResponse. GET parameters become a
 * query string, and POST parameters become a JSON body whether they are given as ContentValues or
 * as a JSONObject. When the INTERNET permission is missing, a permission request is posted to the
 * main thread against the Workspace launcher, and the connection still goes ahead without a body.
 * Lack of connectivity surfaces as NoConnectionFoundException, an EOFException yields status 0
 * with an empty body, and other I/O and JSON failures reach the caller.
 */
package com.zenreren.launcher.network;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.zenreren.launcher.Workspace;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import app.search.DisplayUtils;
import app.search.LauncherApp;

import org.json.JSONException;
import org.json.JSONObject;

public class Network {

    /**
     * Immutable pair of the HTTP status code and the whole response body read as one string.
     * toString() returns only the body.
     */
    public static class NetworkResponse {
        private final int statusCode;
        private final String body;

        public NetworkResponse(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return getBody();
        }
    }

    /**
     * ContentValues params are URL-encoded into the query string. The retry count passed on is 0.
     */
    public static NetworkResponse get(Context context, String url, ContentValues params, String apiVersion) throws NoConnectionFoundException,
            IOException, JSONException {
        return Network.request(context, url, params, "GET", 0, apiVersion);
    }

    /**
     * The JSONObject is sent as the request body with Content-Type application/json.
     */
    public static NetworkResponse post(final Context context, String url, JSONObject params, String apiVersion) throws NoConnectionFoundException,
            IOException, JSONException {
        return Network.request(context, url, params, "POST", 0, apiVersion);
    }

    private static NetworkResponse request(final Context context, String endpoint, Object params, String method, int retryAttempts, String apiVersion) throws NoConnectionFoundException,
            IOException, JSONException {
        InputStream inputStream = null;
        HttpURLConnection connection = null;

        // Checked before any connection is opened. get() and post() pass 0 retries, so through
        // them only the DisplayUtils network check can trigger this exception.
        if (!DisplayUtils.isNetworkAvailable(context) || retryAttempts >= 3) {
            throw new NoConnectionFoundException();
        }

        try {

            if ( method.equals("GET")) {
                if (params instanceof JSONObject) {
                    // For JSONObject params {"a":1} the endpoint becomes url + "?a=1&": that
                    // overload adds its own leading ? and trailing &.
                    endpoint += toQueryString((JSONObject) params);
                } else {
                    // The ContentValues overload returns pairs without a leading '?', so it is
                    // added here. With empty params the URL still ends in '?'.
                    endpoint += "?" + toQueryString((ContentValues) params);
                }
                Log.d("Network", "GET url string " + endpoint);
            }

            String urlString = endpoint;
            URL urlConnect = new URL(urlString);
            connection = (HttpURLConnection) urlConnect.openConnection();
            // Connect and read each time out after 60 seconds, raising an IOException to the
            // caller.
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(60000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept-Version", apiVersion);
            connection.setDoInput(true);

            if (!hasPermission(context,  android.Manifest.permission.INTERNET)) {
                // requestPermissions is posted to the main looper so it runs on the UI thread
                // whatever thread calls request(). It uses the launcher activity held by
                // Workspace.
                new Handler(LauncherApp.getAppContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(Workspace.getLauncher(), new String[]{Manifest.permission.INTERNET},
                                9);
                    }
                });

            }

            // Without the permission the body is not written, but the request is still attempted
            if (!hasPermission(context,  android.Manifest.permission.INTERNET)) {

                new Handler(LauncherApp.getAppContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(Workspace.getLauncher(), new String[]{Manifest.permission.INTERNET},
                                9);
                    }
                });
            } else if (method.equals("POST")) {
                connection.setDoOutput(true);

                // Any failure while writing the body reaches the caller. Params of other types
                // send no body.
                if (params instanceof ContentValues) {
                    writeValuesBody((ContentValues) params, connection);
                } else if (params instanceof JSONObject) {
                    writeJsonBody((JSONObject) params, connection);
                }
            } else {
                connection.setDoOutput(false);
            }

            connection.connect();

            int response = connection.getResponseCode();
            // For status codes of 400 and above, HttpURLConnection throws an IOException here, so
            // a returned NetworkResponse only carries codes below 400.
            inputStream = connection.getInputStream();
            String result = DisplayUtils.readStream(inputStream);

            Log.i("Network", endpoint);
            Log.i("Network", params.toString());
            Log.i("Network", "HTTP Response Code: " + response);
            Log.i("Network", result);

            return new NetworkResponse(response, result);
        } catch (EOFException eofException ) {

        } finally {
            // The input stream is closed and the connection released here.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Reached only after an EOFException, which leaves callers with status 0 and an empty
        // body.
        return new NetworkResponse(0, "");
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also counts this app's own grants when no IPC call is being
        // handled.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * ContentValues go out as a JSON object, not form-encoded. getOutputStream() implicitly opens
     * the connection, so the later connect() call in request() has no further effect.
     */
    private static void writeValuesBody(ContentValues values, HttpURLConnection connection) throws IOException, JSONException {
        connection.setRequestProperty("Content-Type", "application/json");
        String jsonBody = toJson(values).toString();
        OutputStreamWriter paramsWriter = new OutputStreamWriter(connection.getOutputStream());
        paramsWriter.write(jsonBody);
        paramsWriter.flush();
        paramsWriter.close();
    }

    private static void writeJsonBody(JSONObject jsonObject, HttpURLConnection connection) throws IOException, JSONException {
        connection.setRequestProperty("Content-Type", "application/json");
        String jsonBody = jsonObject.toString();
        OutputStreamWriter paramsWriter = new OutputStreamWriter(connection.getOutputStream());
        paramsWriter.write(jsonBody);
        paramsWriter.flush();
        paramsWriter.close();
    }

    /**
     * Each value keeps its boxed type, so numbers and booleans stay unquoted in the JSON, for
     * example {"count":3,"q":"abc"}.
     */
    private static JSONObject toJson(ContentValues contentValues) throws JSONException {
        JSONObject json = new JSONObject();

        for (String key : contentValues.keySet()) {
            json.put(key, contentValues.get(key));
        }
        return json;
    }

    private static String toQueryString(ContentValues contentValues) {
        String queryString = "";

        // Values are URL-encoded but keys are not. Each pair gets a leading '&' that is stripped
        // at the end, so a=1 and b="x y" become "a=1&b=x+y". Pair order follows keySet()
        // iteration.
        for (String key : contentValues.keySet()) {
            try {
                queryString += "&" + key + "=" + URLEncoder.encode(String.valueOf(contentValues.get(key)), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Empty ContentValues return an empty string, avoiding a substring call on an empty value.
        if (queryString.isEmpty()) {
            return queryString;
        }
        return queryString.substring(1, queryString.length());
    }

    /**
     * Neither keys nor values are encoded, and the result keeps a leading '?' and a trailing '&'.
     * For example, {"a":1,"b":"x"} gives "?a=1&b=x&", and an empty object gives "?".
     */
    public static String toQueryString(JSONObject json) {
        Iterator<String> keys = json.keys();
        StringBuilder queryString = new StringBuilder();
        queryString.append("?");

        while (keys.hasNext()) {
            String key = keys.next();
            try {
                queryString.append(key);
                queryString.append("=");
                queryString.append(json.get(key));
                queryString.append("&");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return queryString.toString();
    }

    /**
     * Thrown before any connection is opened when the device reports no network or the retry count
     * reaches 3.
     */
    public static class NoConnectionFoundException extends Exception { }
}
