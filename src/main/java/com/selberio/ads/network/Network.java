package com.selberio.ads.network;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

import app.search.DeviceInfo2;

import org.json.JSONException;
import org.json.JSONObject;

public class Network {

    public static class Response2 {
        private final int statusCode;
        private final String body;

        public Response2(int statusCode, String body) {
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

    @SuppressWarnings("serial")
    public static class NoConnectionFoundException extends Exception {
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static Response2 sendRequest(
            Context context,
            String url,
            ContentValues args,
            String tag
    ) throws NoConnectionFoundException, IOException, JSONException {
        String key = decodeString('\u0000', 3, 0).intern();
        return performRequest(context, url, args, key, 0, tag);
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static Response2 sendJsonRequest(
            Context context,
            String url,
            JSONObject body
    ) throws NoConnectionFoundException, IOException, JSONException {
        Response2 response;

        String ifTrueTag = decodeString('\u5646', 4, 3).intern();
        String ifTrueKey = decodeString('\u0000', 1, 7).intern();

        response = performRequest(context, url, body, ifTrueTag, 0, ifTrueKey);

        return response;
    }

    @SuppressWarnings("rawtypes")
    private static Response2 performRequest(
            Context context,
            String url,
            Object body,
            String method,
            int data_type, // the request is only sent when this is 0
            String tag
    ) throws NoConnectionFoundException, IOException, JSONException {
        String str = decodeString('\uFC70', 7, 9).intern();

        if (!DeviceInfo2.isNetworkConnected(context) || data_type >= 1) {
            throw new NoConnectionFoundException();
        }

        // Parameters are sent in the URL for this method.
        if (method.equals(decodeString('\u0000', 3, 0).intern()) && data_type == 0) {
            if (body instanceof JSONObject) {
                url += decodeString('\u554e', 1, 8).intern() +
                        jsonToString((JSONObject) body);
            } else {
                url += decodeString('\u554e', 1, 8).intern() +
                        buildQueryString((ContentValues) body);
            }

            Log.d(str, decodeString('\u1c4f', 15, 16).intern() + url);
        }

        InputStream inputStream = null;
        HttpURLConnection connection = null;

        //noinspection TryFinallyCanBeTryWithResources
        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            // Timeout for reading InputStream set to 60 seconds.
            // IN MILLI SECOND
            connection.setReadTimeout(60 * 1000);
            // Timeout for connection.connect() set to 60 seconds.
            connection.setConnectTimeout(60 * 1000);
            connection.setRequestMethod(method);

            Log.d(str, decodeString('\u6244', 18, 31).intern() + tag);

            connection.setRequestProperty(decodeString('\u3eb7', 14, 49).intern(), tag);

            connection.setDoInput(true);

            // Only this method carries a request body.
            if (method.equals(decodeString('\u5646', 4, 3).intern())) {
                connection.setDoOutput(true);

                if (body instanceof ContentValues) {
                    ContentValues args = (ContentValues) body;
                    writeFormBody(args, connection);
                } else if (body instanceof JSONObject) {
                    JSONObject obj = (JSONObject) body;

                    writeJsonBody(obj, connection);
                }
            } else {
                connection.setDoOutput(false);
            }

            connection.connect();
            int statusCode = connection.getResponseCode();
            inputStream = connection.getInputStream();
            String responseString = DeviceInfo2.readStream(inputStream);

            Log.i(str, url);
            Log.i(str, body.toString());
            Log.i(str, decodeString('\u0000', 20, 63).intern() + statusCode);
            Log.i(str, responseString);

            return new Response2(statusCode, responseString);
        } catch (EOFException e) {
            return new Response2(0, "");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void writeFormBody(
            ContentValues args,
            HttpURLConnection connection
    ) throws IOException, JSONException {
        connection.setRequestProperty(decodeString('\u0000', 12, 83).intern(), decodeString('\u0000', 16, 95).intern());
        String bodyStr = toJson(args).toString();

        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
        out.write(bodyStr);
        out.flush();
        out.close();
    }

    private static void writeJsonBody(
            JSONObject args,
            HttpURLConnection connection
    ) throws IOException, JSONException {
        connection.setRequestProperty(decodeString('\u0000', 12, 83).intern(), decodeString('\u0000', 16, 95).intern());
        String bodyStr = args.toString();

        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
        out.write(bodyStr);
        out.flush();
        out.close();
    }

    private static JSONObject toJson(ContentValues args) throws JSONException {
        JSONObject x = new JSONObject();
        Set<String> set = args.keySet();

        for (String key : set) {
            x.put(key, args.get(key));
        }

        return x;
    }

    private static String buildQueryString(ContentValues args) {
        String query = "";
        String sep = decodeString('\u0000', 1, 111).intern();
        String sep2 = decodeString('\u0000', 1, 112).intern();

        for (String key : args.keySet()) {
            query += sep + key + sep2 + args.get(key);
        }

        // Drop the leading separator.
        return query.isEmpty() ? query : query.substring(1);
    }

    public static String jsonToString(JSONObject object) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = object.keys();
        builder.append(decodeString('\u554e', 1, 8).intern());

        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                builder.append(key);
                builder.append(decodeString('\u0000', 1, 112).intern());
                builder.append(object.get(key));
                builder.append(decodeString('\u0000', 1, 111).intern());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

    private static char[] keyChars = {};

    private static long keyMask = 2288739971788078739L;

    private static String decodeString(char startCharVal, int length, int offset) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (keyChars[offset + index] ^ index * keyMask ^ startCharVal);
        }

        return new String(chars);
    }
}
