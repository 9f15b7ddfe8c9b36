/*
 * Static helpers for the search features: device checks, access-token handling, and parsing of
 * server responses into model lists. buildHardwareId joins the IMEI from getDeviceImei with the
 * device model and passes the result through a method resolved at runtime. refreshAccessToken
 * sends that id to an auth endpoint and stores the returned token and expiry in default shared
 * preferences, which getSavedToken and isTokenExpired read back. Each parse method appends to a
 * list the caller supplies instead of returning a new one. rethrow lets checked throwables leave
 * methods that do not declare them.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.selberio.searchdemo.network.NoInternetException;
import com.selberio.searchdemo.search.model.ApplicationDetails;
import com.selberio.searchdemo.search.model.ImageItem;
import com.selberio.searchdemo.search.model.VideoItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {
    private static final String TAG = ApiUtils.class.getSimpleName();
    /**
     * Returns the default locale's language code, for example "en" for an English locale.
     */
    public static String currentLanguage(){
       Locale locale = Locale.getDefault();
       return locale.getLanguage();
    }

    /**
     * Returns true as soon as any network listed by getAllNetworkInfo is in the CONNECTED state. A
     * missing ConnectivityManager or a null list gives false.
     */
    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the telephony device id, or the fifteen-zero placeholder when the id is null or
     * reading it throws, for example without the phone-state permission or with no
     * TelephonyManager; the failure is only logged.
     */
    public static String getDeviceImei(Context context) {
        final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // buildHardwareId compares against this same literal to detect an unknown id, so the two
        // strings must stay identical.
        String imei = "000000000000000";
        try {
            if (tm.getDeviceId() != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceIMEI: error " + e.getMessage());
        }
        return imei;
    }

    // Encodes "imei|model"; falls back to a fixed id when the IMEI or model is unknown.
    public static String buildHardwareId(final Context context) {
        final String imei = ApiUtils.getDeviceImei(context);
        final String model = Build.MODEL;
        Log.d(TAG, imei + "|" + model);
        // Only a real IMEI together with a known model gives a device-specific id; otherwise the
        // fixed fallback below is returned, so every such device shares that one id.
        if (imei != null && !imei.equals("000000000000000") && !model.equals("unknown")) {
            final String imeiNoAndPhonemodel = imei + "|" + model;
            try {
                // The joined string goes to a static one-argument method on a class resolved at
                // runtime, and that method's String result is returned unchanged.
                return (String) ((Class<?>) ClassResolver.resolve('\u3b41', 8, 4))
                        .getMethod("\u02ca", String.class)
                        .invoke(null, new Object[] {imeiNoAndPhonemodel});
            } catch (Throwable e) {
                // Reflection wraps the target's own exception in InvocationTargetException, so the
                // cause is unwrapped first; rethrow lets a checked cause escape without a throws
                // clause.
                Throwable cause = e.getCause();
                throw rethrow(cause != null ? cause : e);
            }
        }
        return "MCKI5LvFOtESzDXH4ZakQTstlf9wpI2DrxFrb24M5PE=";
    }

    // Requests an access token from the server and stores it with its expiry time.
    public static void refreshAccessToken(final Context context){
        String accessTokenURL = "https://api.service.example/auth/access";
        ContentValues params = new ContentValues();
        // The hardware id is computed on every refresh, so each call reads the IMEI again.
        params.put("hardware_id", buildHardwareId(context));
        params.put("iuid", "");
        params.put("api", Build.VERSION.SDK_INT);
        params.put("version", 110);
        try {
            ApiResponse apiResponse;
            try {
                // The request goes through a static method resolved at runtime that takes the
                // context, URL and form parameters. Causes unwrapped here reach the outer catches,
                // so IOException, JSONException and NoInternetException are printed and swallowed,
                // and anything else propagates through rethrow.
                apiResponse = (ApiResponse) ((Class<?>) ClassResolver.resolve('\u57a9', 4, 4))
                        .getMethod("\u02cb", Context.class, String.class, ContentValues.class)
                        .invoke(null, new Object[]{context, accessTokenURL, params});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw cause != null ? cause : e;
            }
            String response = apiResponse.toString();
            // Expects a body shaped like {"token":{"token":..., "expiry":...}}. A missing key
            // raises JSONException before anything is written, so the stored token stays as it
            // was.
            final JSONObject token = new JSONObject(response).getJSONObject("token");
            final String tokenString = token.getString("token");
            final long expiry = token.getLong("expiry");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("token", tokenString).apply();
            // isTokenExpired compares the expiry with System.currentTimeMillis, so the server's
            // value is treated as epoch milliseconds.
            prefs.edit().putLong("expiry", expiry).apply();
        } catch (IOException | JSONException | NoInternetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static String getSavedToken(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String token = prefs.getString("token", "");
        // Returns an empty string rather than null when no token is stored, when it is blank, or
        // when it has expired, so an empty result means a refresh is needed.
        if (token == null || token.trim().isEmpty() || isTokenExpired(prefs)) {
            return "";
        } else {
            return token;
        }
    }

    private static boolean isTokenExpired(SharedPreferences prefs) {
        // With no stored expiry the default is the current time, which counts as expired only if
        // the clock has moved on by the time of the comparison. An expiry of 0 always counts as
        // expired. Example: expiry 1000 and now 2000 gives 1000 < 2000, so the token is expired.
        long expiryTime = prefs.getLong("expiry", System.currentTimeMillis());
        Log.d("Token", "expiryTime " + expiryTime);
        if (expiryTime != 0){
            Log.d("Token", "expiryTime < System.currentTimeMillis()" + (expiryTime < System.currentTimeMillis()));
            return expiryTime < System.currentTimeMillis();
        } else {
            return true;
        }
    }

    /**
     * Appends an ApplicationDetails for each object entry of the "list" array, or of "apps" when
     * "list" is absent, and skips packages already installed on the device. Every entry gets the
     * optional metadata.image_cdn value, which defaults to empty. A missing array, or an object
     * entry without "package", throws JSONException to the caller; entries that are not objects
     * are skipped.
     */
    public static void parseAppList(Context context, List<ApplicationDetails> appList, JSONObject appsResponse) throws JSONException {
        String iconCdn = "";
        if (appsResponse.has("metadata") && appsResponse.getJSONObject("metadata").has("image_cdn")) {
            iconCdn = appsResponse.getJSONObject("metadata").getString("image_cdn");
        }
        JSONArray apps = new JSONArray();
        if (appsResponse.has("list")) {
            apps = appsResponse.getJSONArray("list");
        } else {
            apps = appsResponse.getJSONArray("apps");
        }
        int listSize = apps.length();
        ApplicationDetails app = null;
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < listSize; ++i) {
            Object object = apps.get(i);
            if (object instanceof JSONObject && !isPackageInstalled(((JSONObject) object).getString("package"), pm)) {
                app = new ApplicationDetails(((JSONObject)object), iconCdn);
                appList.add(app);
            }
        }
    }

    /**
     * Maps each search result to a VideoItem with the video id, title, the channel title (stored
     * through setVideoUrl) and the medium thumbnail URL. A result without an id, snippet or medium
     * thumbnail throws and stops the loop, and items added before it stay in the buffer.
     */
    public static void parseVideoResults(SearchListResponse response, List<VideoItem> buffer) {
        List<SearchResult> searchResultList = response.getItems();
        VideoItem item = null;
        String channelName = "";
        for (SearchResult searchResult : searchResultList) {
            item = new VideoItem();
            item.setVideoId(searchResult.getId().getVideoId());
            item.setVideoTitle(searchResult.getSnippet().getTitle());
            channelName = searchResult.getSnippet().getChannelTitle();
            item.setVideoUrl(channelName);
            item.setThumbnailUrl(searchResult.getSnippet().getThumbnails().getMedium().getUrl());
            buffer.add(item);
        }
    }

    /**
     * Reads source.name, title, description, urlToImage and url from each articles entry into a
     * NewsArticle. The first failure, such as a missing key or a non-object entry, ends parsing
     * and is only logged, so the list keeps the articles added before it.
     */
    public static void parseNewsResponse(JSONObject response, List<NewsArticle> articles) {
        try {
            JSONArray news = response.getJSONArray("articles");
            for (int i = 0; i < news.length(); i++) {
                JSONObject json = (JSONObject) news.get(i);
                NewsArticle article = new NewsArticle();
                JSONObject source = json.getJSONObject("source");
                article.setSource(source.getString("name"));
                article.setTitle(json.getString("title"));
                article.setDescription(json.getString("description"));
                article.setImageUrl(json.getString("urlToImage"));
                article.setUrl(json.getString("url"));
                articles.add(article);
            }
        }catch (Exception e) {
            Log.e(TAG, "parseNewsResponse: error : " + e.getMessage());
        }
    }

    /**
     * Builds an ImageItem from each hits entry: previewURL becomes the image path and webformatURL
     * the title, which ImageDialogFragment later uses as the URL to download or share. An error
     * ends the loop and is logged, and earlier items are kept.
     */
    public static void parseImageResponse(JSONObject response, List<ImageItem> images) {
        try {
            JSONArray news = response.getJSONArray("hits");
            for (int i = 0; i < news.length(); i++) {
                JSONObject json = (JSONObject) news.get(i);
                ImageItem item = new ImageItem();
                item.setImagePath(json.getString("previewURL"));
                item.setImageTitle(json.getString("webformatURL"));
                images.add(item);
            }
        }catch (Exception e) {
            Log.e(TAG, "parseNewsResponse: error : " + e.getMessage());
        }
    }

    /**
     * Expects episodes.items, each entry with episodeId, title, author, image and a nested play
     * object whose url and duration fill the podcast's url and latestEpisodeTime. The first error
     * stops parsing and is only logged.
     */
    public static void parsePodcastResponse(JSONObject response, List<Podcast2> podcasts) {
        try {
            JSONObject episodes = response.getJSONObject("episodes");
            JSONArray pods = episodes.getJSONArray("items");
            for (int i = 0; i < pods.length(); i++) {
                JSONObject json = (JSONObject) pods.get(i);
                JSONObject play = json.getJSONObject("play");
                Podcast2 podcast = new Podcast2();
                podcast.setEpisodeId(json.getInt("episodeId"));
                podcast.setTitle(json.getString("title"));
                podcast.setAuthor(json.getString("author"));
                podcast.setImage(json.getString("image"));
                podcast.setUrl(play.getString("url"));
                podcast.setLatestEpisodeTime(play.getString("duration"));
                podcasts.add(podcast);
            }
        }catch (Exception e) {
            Log.e(TAG, "parseNewsResponse: error : " + e.getMessage());
        }
    }

    /**
     * A package counts as installed when getPackageInfo succeeds. Only NameNotFoundException maps
     * to false; other exceptions propagate to the caller.
     */
    public static boolean isPackageInstalled(String pkgName, PackageManager pm) {
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            return false;
        }
        return true;
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable, checked or not, is thrown
        // unchanged. The RuntimeException return type only lets callers write throw rethrow(e) so
        // the compiler sees that path end.
        throw (T) thrown;
    }

}
