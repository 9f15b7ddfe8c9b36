package app.search;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geocoder {

    public static final String TAG = Geocoder.class.getSimpleName();
    public static double latitude = 0.00;
    public static double longitude = 0.00;

    public static String reverseGeocode(double latitude, double longitude) {

        String lat = String.valueOf(latitude) + ",";
        String lng = String.valueOf(longitude);

        String result = null;

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + lng + "")
                .build();

        Call call = client.newCall(request);

        Response response = null;

        try {
            response = call.execute();
            String jsonData = response.body().string();
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray resultsArray = jsonObject.getJSONArray("results");
            JSONObject firstObject = resultsArray.getJSONObject(0);
            result = firstObject.getString("formatted_address");
        } catch (IOException ex) {
            Log.d(TAG, "getLocation IOException : message : " + ex.getMessage() + " , cause : " + ex.getCause());
        } catch (JSONException ex2) {
            Log.d(TAG, "getLocation JSONException : message : " + ex2.getMessage() + " , cause : " + ex2.getCause());
        } finally {
            if (response != null)
                response.close();
        }

        return result;
    }
}
