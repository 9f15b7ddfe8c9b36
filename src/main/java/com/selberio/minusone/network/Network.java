/*
 * Builds Retrofit service proxies for the app's remote feeds and offers callback-based loaders
 * that turn their responses into app models. Most proxies are created eagerly in static fields
 * through REST.createService. The two news proxies stay null until init runs with a Context and
 * finds no signing interceptor on the shared client builder. loadRecommendations and
 * loadAffinitySuggestions map ad responses into RecommendationItem lists, while loadPodcasts
 * chains three podcast requests that add to one shared list. Each loader answers through its
 * callback, with null standing for no network, a failed call or, in most paths, an unusable body.
 */
package com.selberio.minusone.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.model.response.CricketScoreResponse;
import com.selberio.minusone.model.response.LocationResponse;
import com.selberio.minusone.model.response.WeatherCondition;
import com.selberio.minusone.model.response.WeatherForecast;
import com.selberio.minusone.model.response.podcast.PodcastResponse;
import com.selberio.plusi.content_provider.network.REST;
import com.selberio.plusi.utils.Constants;
import com.selberio.plusi.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import app.search.Ad;
import app.search.AdsEndpoints;
import app.search.NewsResponse;
import app.search.Podcast;
import app.search.PodcastCategory;
import app.search.PodcastResponse2;
import app.search.PreferenceStore;
import app.search.RecommendationResponse;
import app.search.SignedRequestInterceptor;
import app.search.TagResponse;
import app.search.ViewedStories;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * All members are static, so callers use the proxies and loaders directly without creating an
 * instance.
 */
public class Network {

    /**
     * Log tag taken from the simple class name, so entries appear under "Network".
     */
    private static final String TAG = Network.class.getSimpleName();

    /**
     * The base URL is read from AdsEndpoints once, when this field is initialised at class load;
     * later changes there do not rebuild the proxy.
     */
    public static RecommendationApiInterface recommendationApi = REST.createService(AdsEndpoints.getBaseUrl(), RecommendationApiInterface.class);
    /**
     * Second proxy of the same interface against a fixed local-network host; loadRecommendations
     * uses recommendationApi, not this one. Because the interface paths start with "/", they
     * replace the "/user/ads/" path given here.
     */
    public static RecommendationApiInterface localRecommendationApi = REST.createService("http://192.168.1.115:8080/user/ads/", RecommendationApiInterface.class);
    /**
     * Weather paths in WeatherApiInterface begin with "/", so they resolve against this host's
     * root.
     */
    public static WeatherApiInterface weatherApi = REST.createService("https://api.accuweather.com", WeatherApiInterface.class);
    public static StocksApiInterface stocksApi = REST.createService("https://finance.google.com/", StocksApiInterface.class);
    /**
     * Every annotated method of FlickstreeApiInterface carries a full URL, which Retrofit uses in
     * place of this base.
     */
    public static FlickstreeApiInterface flickstreeApi = REST.createService("http://papi_service_151v.php?VERSION=1.51&APIKEY=YOUR_FLICKSTREE_API_KEY&ENCODING=JSON&", FlickstreeApiInterface.class);
    /**
     * The SportsKeedaInterface methods all use full URLs, so this base only matters for relative
     * paths.
     */
    public static SportsKeedaInterface sportsKeedaApi = REST.createService("https://testapi.io/", Network.SportsKeedaInterface.class);
    public static AffinityServerInterface affinityApi = REST.createService("https://kme46.veve.com/", AffinityServerInterface.class);
    /**
     * AstroInterface declares no methods, so this proxy offers no calls.
     */
    public static AstroInterface astroApi = REST.createService("http://astro.vgrep.net/", Network.AstroInterface.class);
    /**
     * The horoscope path has no leading slash, so it is appended to this base URL's path.
     */
    public static HoroscopeInterface topiksApi = REST.createService("https://api.topiks.ai/", Network.HoroscopeInterface.class);
    /**
     * Null until init builds it; callers must run init before using this field.
     */
    public static DailyHuntInterface dailyHuntApi;
    /**
     * Null until init builds it, like dailyHuntApi.
     */
    public static DailyHuntInterfaceTrack dailyHuntTrackApi;

    /**
     * The feed path is relative, so it is appended to this base URL.
     */
    public static CricketFeedInterface criczoneApi = REST.createService("https://api.criczone.co.in/", CricketFeedInterface.class);

    /**
     * Builds the two news proxies with their own clients instead of REST.createService. If the
     * signing interceptor is already on the builder, neither field is assigned and both keep their
     * previous values, which are null when nothing has set them.
     */
    public static void init(Context context) {

        // Skip when the shared client builder already carries the signing interceptor
        if (!hasRecommendationInterceptor(REST.getHttpClientBuilder().interceptors())) {
            // Adds the signing interceptor to the builder REST returns and builds a client from
            // it. Scalars is registered before Gson because Retrofit uses the first converter that
            // accepts a type; the other order would send String bodies through Gson.
            dailyHuntApi = new Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(REST.getGson()))
                    .client(REST.getHttpClientBuilder().addInterceptor(
                            SignedRequestInterceptor.getInstance(context)).build())
                    .baseUrl("https://feed.dailyhunt.in")
                    .build()
                    .create(DailyHuntInterface.class);

            // The tracking proxy registers the same converters; its String response goes through
            // the scalars converter.
            dailyHuntTrackApi = new Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(REST.getGson()))
                    .client(REST.getHttpClientBuilder().build())
                    .baseUrl("https://track.dailyhunt.in")
                    .build()
                    .create(DailyHuntInterfaceTrack.class);
        }

    }

    /**
     * Linear scan that returns true at the first SignedRequestInterceptor, including subclasses.
     * An empty list gives false; a null list throws NullPointerException in the for-each.
     */
    public static boolean hasRecommendationInterceptor(List<Interceptor> interceptors) {
        for (Interceptor interceptor : interceptors) {
            if (interceptor instanceof SignedRequestInterceptor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks a device identifier, queries the recommendation service and maps each response into a
     * RecommendationItem. publisherId is sent as the "locations" query parameter and limit as
     * "limits".
     */
    public static void loadRecommendations(final Context context, final String publisherId, final int limit, final int startIndex, final RecommendationsCallback callback) {
        if (Utility.isNetworkAvailable(context)) {
            TelephonyManager mTelephonyManager;
            mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei=null;
            // With READ_PHONE_STATE granted, API 26 and newer read the IMEI of slot 0 and older
            // versions use getDeviceId; without the permission imei stays null.
            if(ContextCompat.checkSelfPermission(context,android.Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    imei = mTelephonyManager.getImei(0);
                else
                    imei = mTelephonyManager.getDeviceId();
            }
            // A null identifier falls back to the secure ANDROID_ID setting.
            if(imei == null)
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d(TAG, "loadRecommendations: imei : " + imei);
            // An identifier that is still null is sent as an empty string, so the "imei" parameter
            // is always present. The fixed publisher_id in the interface path is kept as well.
            Network.recommendationApi.getRecommendations(publisherId, imei!=null?imei:"", limit).enqueue(new Callback<List<RecommendationResponse>>() {
                @Override
                public void onResponse(Call<List<RecommendationResponse>> call, Response<List<RecommendationResponse>> response) {
                    Log.d(TAG, "Response : " + response.toString());
                   List<RecommendationResponse> recommendationResponses = response.body();
                    // Both a 2xx status and a non-null body are required; otherwise the callback
                    // gets null. An empty body list still yields an empty, non-null list.
                    if (response.isSuccessful() && recommendationResponses!=null) {

                        List<RecommendationItem> recommendations = new ArrayList<>();


                        for (int j = 0; j < recommendationResponses.size(); j++) {
                            RecommendationResponse recommendation = recommendationResponses.get(j);

                            RecommendationItem recommendationItem = new RecommendationItem();
                            recommendationItem.setPackageName(recommendation.getPackageName());
                            recommendationItem.setTarget(recommendation.getTarget());

                            // Without tags, the item carries only its package name and target.
                            if (recommendation.getTags() != null) {


                                for (int i = 0; i < recommendation.getTags().size(); i++) {
                                    TagResponse tagResponse = recommendation.getTags().get(i);
                                    // Each tag number fills one field: 1 icon, 2 title, 4 banner,
                                    // 7 DUrl, 8 content description. Any other number is ignored,
                                    // and when a number repeats, its last tag wins.
                                    switch (tagResponse.getTag()) {
                                        case 1:
                                            // Only the first image becomes the icon; an empty
                                            // image list leaves the icon unset.
                                            if (tagResponse.getContent().getImages().size() > 0) {
                                                recommendationItem.setIconUrl(tagResponse.getContent().getImages().get(0).getImageUrl());
                                            }
                                            break;
                                        case 2:
                                            recommendationItem.setTitle(tagResponse.getContent().getText());
                                            break;
                                        case 4:
                                            // Pick the widest banner image; "high" counts as 1000
                                            int width=-1;
                                            String banner=null;
                                            for (TagResponse.ContentBean.ImageBean image : tagResponse.getContent().getImages()) {
                                                // Example: widths "320", "high" and "abc" score 320,
                                                // 1000 and 0, so the "high" image wins. The strict >
                                                // keeps the first of equal widths, and a lone
                                                // unparseable width still beats the starting -1.
                                                int number=0;

                                                try {
                                                    number=Integer.parseInt(image.getWidth());
                                                } catch (Exception e) {
                                                   if("high".equals(image.getWidth())){
                                                       number=1000;
                                                   }
                                                }
                                                if(number>width){
                                                    width = number;
                                                    banner = image.getImageUrl();
                                                }

                                            }
                                            // Logs only when a banner was found; the item is
                                            // logged before its banner URL is set.
                                            if(banner!=null){
                                                Log.d(TAG, recommendationItem.toString());
                                            }
                                            // Set even when null, so a later tag-4 entry with no
                                            // images clears a banner picked earlier.
                                            recommendationItem.setBannerUrl(banner);

                                            break;

                                        case 8:
                                            recommendationItem.setContentDesc(tagResponse.getContent().getText());
                                            break;
                                        case 7:
                                            // A null text becomes an empty string here, unlike
                                            // title and description, which keep null.
                                            recommendationItem.setDUrl(tagResponse.getContent().getText()!=null?tagResponse.getContent().getText():"");
                                            break;
                                    }

                                }
                            }

                            // Items keep the order of the response list.
                            recommendations.add(recommendationItem);

                        }


                        callback.onRecommendationsLoaded(recommendations);
                    } else {
                        callback.onRecommendationsLoaded(null);
                    }
                }

                @Override
                public void onFailure(Call<List<RecommendationResponse>> call, Throwable t) {
                    // Transport failures report null, the same as an unsuccessful response.
                    callback.onRecommendationsLoaded(null);
                }
            });
        } else {
            // Offline, the callback is invoked synchronously on the caller's thread and no request
            // is sent.
            callback.onRecommendationsLoaded(null);
        }
    }

    /**
     * Requests ad suggestions for a site and maps each Ad into a RecommendationItem. The user id
     * comes from the stored "UserId" preference (empty if absent), limit is sent as "n" and the
     * device manufacturer as "subid"; startIndex is not sent.
     */
    public static void loadAffinitySuggestions(final Context context, final String siteId, int limit, final int startIndex, final RecommendationsCallback callback)
    {if (Utility.isNetworkAvailable(context)) {

        final String jwplus_uid=PreferenceStore.getInstance(context).readString("UserId","");
        Log.d("MANUFACTURER", "OEM : " + android.os.Build.MANUFACTURER);
        Log.d("MODEL", "Model : " + android.os.Build.MODEL);

        // The two site ids only change which log tag the request is logged under; other ids are
        // requested the same way.
        if (siteId.equals("19160"))
        {  Log.d("OffersCard","Affinity: Request started ");
            Log.d("OffersCard","GAID : " + jwplus_uid);}
        else if (siteId.equals("70481"))
        {  Log.d("WebSuggestionsCard","Affinity: Request started ");
            Log.d("WebSuggestionsCard","GAID : " + jwplus_uid);}


        // Created before enqueue and captured by the callback, so each call fills and returns its
        // own list.
        final List<RecommendationItem> apps = new ArrayList<>();
        Network.affinityApi.getSuggestions(
                     jwplus_uid
                ,    siteId
                ,    limit
                ,    android.os.Build.MANUFACTURER)
                .enqueue(new Callback<Ad.AdResponse>() {
                    @Override
                    public void onResponse(Call<Ad.AdResponse> call, Response<Ad.AdResponse> response) {

                        Log.d("Request ", "GAID : " + jwplus_uid);
                        Log.d(TAG,"onResponse: affinity site id : "+siteId);
                        if (siteId.equals("19160"))
                        {Log.d("OffersCard","GAID : " + jwplus_uid);
                        Log.d("OffersCard","Affinity Response : " + response.body());
                            Log.d("OffersCard","Request : " + call.request().url());}
                        else if (siteId.equals("70481"))
                        {Log.d("WebSuggestionsCard","GAID : " + jwplus_uid);
                        Log.d("WebSuggestionsCard","Affinity Response : " + response.body());
                            Log.d("WebSuggestionsCard","Request : " + call.request().url());}

                        // A null body, null data or empty data adds nothing, and the empty list is
                        // still delivered below.
                        if (response.body() !=null && response.body().getData()!=null && response.body().getData().size()>0) {
                            for (Ad ad : response.body().getData()) {

                                RecommendationItem app = new RecommendationItem();
                                app.setTitle(ad.getTitle());
                                // In test mode, DUrl takes the ad's getImpurl value instead of
                                // getDurl.
                                if(Constants.isTestMode())
                                    app.setDUrl(ad.getImpurl());
                                else
                                    app.setDUrl(ad.getDurl());
                                app.setTarget(ad.getRurl());
                                app.setIconUrl(ad.getIurl());
                                app.setBannerUrl(ad.getBurl());
                                app.setContentDesc(ad.getDesc());
                                app.setBrand(ad.getBrand());
                                app.setContentCategory(ad.getCategory());
                                apps.add(app);
                            }
                        }
                        // Always passes a non-null list here, even on an HTTP error whose body is
                        // null. This differs from loadRecommendations, which passes null in that
                        // case.
                        callback.onRecommendationsLoaded(apps);

                    }

                    @Override
                    public void onFailure(Call<Ad.AdResponse> call, Throwable t) {
                        // Only transport failures report null from this loader.
                        Log.d(TAG, "Affinity Response : " + t.getMessage());
                        callback.onRecommendationsLoaded(null);
                    }
                });
    } else {
        callback.onRecommendationsLoaded(null);
    }
    }
    /**
     * Chains three requests: the featured categories, one podcast from the first category, then a
     * general podcast list. Results from the last two go into the shared stories list. Each
     * request sends a filter such as {"lang":["en"]} for language "en". There is no network check;
     * offline, the first call fails and reports null.
     */
    public static void loadPodcasts(Context context, String category, int startIndex, final String language, final Network.StoriesCallback callback) {
        final List<Podcast> stories = new ArrayList<>();
        // If building the filter JSON throws, the request goes out with an empty filters string.
        String json_sub_filters = "";
        try {
            JSONObject obj = new JSONObject();

            JSONArray arr = new JSONArray();

            arr.put(language);
            obj.put("lang", arr);
            Log.d("UrltoString", obj.toString());
             json_sub_filters=obj.toString();
            Log.e("Podcasts", json_sub_filters);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timestamp is whole seconds since the epoch as a string. pageSize 1 and page 1 ask
        // for a single featured category.
        flickstreeApi.getFeaturedCategories("podcast", 1, 1, System.currentTimeMillis()/1000+"",json_sub_filters).enqueue(new Callback<PodcastResponse2>() {
            @Override
            public void onResponse(Call<PodcastResponse2> call, Response<PodcastResponse2> response) {
                PodcastResponse2 featured = response.body();
                String json_sub_filters = "";
                try {
                    JSONObject obj = new JSONObject();

                    JSONArray arr = new JSONArray();

                    arr.put(language);
                    obj.put("lang", arr);
                    Log.d("UrltoString", obj.toString());
                    json_sub_filters=obj.toString();
                    Log.e("Podcasts", json_sub_filters);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses the id of the first category, or 0 when the body is null or has no
                // categories; the next request is sent either way, for example with "0".
                int categoryId = featured != null && !featured.getCategories().isEmpty() ? ((PodcastCategory) featured.getCategories().get(0)).getId() : 0;
                Log.d("UrltoString", System.currentTimeMillis()/1000+"");
                // Asks for one podcast from that category in random order.
                flickstreeApi.getFeaturedCategoryPodcasts(categoryId + "", 1, 1, "random", System.currentTimeMillis()/1000+"",json_sub_filters).enqueue(new Callback<PodcastResponse>() {
                    @Override
                    public void onResponse(Call<PodcastResponse> call, Response<PodcastResponse> response) {
                        // Example: a body with one podcast requests 5 more, so up to 6 in total; a
                        // null body requests 6; a body with no podcasts requests 5, so up to 5.
                        int size = 6;
                        if (response.body() != null) {
                            PodcastResponse podcastResponse = response.body();
                            stories.addAll(podcastResponse.getPodcasts());
                            size = 5;
                        }
                        String json_sub_filters = "";
                        try {
                            JSONObject obj = new JSONObject();

                            JSONArray arr = new JSONArray();

                            arr.put(language);
                            obj.put("lang", arr);
                            Log.d("UrltoString", obj.toString());
                             json_sub_filters=obj.toString();
                            Log.e("Podcasts", json_sub_filters);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The general list request carries the extra partner-id header, unlike
                        // showStoreies.
                        Network.flickstreeApi.showStoreie(size, 1, "random", System.currentTimeMillis()/1000+"",json_sub_filters).enqueue(new Callback<PodcastResponse>() {
                            @Override
                            public void onResponse(Call<PodcastResponse> call, Response<PodcastResponse> response) {
                                if (response.body() != null) {
                                    PodcastResponse podcastResponse = response.body();
                                    stories.addAll(podcastResponse.getPodcasts());
                                    // At least five podcasts are needed. With one featured podcast
                                    // plus three more, the callback gets null and the four
                                    // collected are dropped.
                                    if (stories.size() >= 5) {
                                        callback.onStoriesLoaded(stories);
                                    } else {
                                        callback.onStoriesLoaded(null);
                                    }
                                } else {
                                    callback.onStoriesLoaded(null);
                                }
                            }

                            @Override
                            public void onFailure(Call<PodcastResponse> call, Throwable t) {
                                callback.onStoriesLoaded(null);
                            }
                        });
                    }

                    // A failed category-podcast request ends the chain with null, so the third
                    // request is never sent.
                    @Override
                    public void onFailure(Call<PodcastResponse> call, Throwable t) {
                        callback.onStoriesLoaded(null);
                    }
                });
            }

            // A failed first request ends the chain with null before any podcast is loaded.
            @Override
            public void onFailure(Call<PodcastResponse2> call, Throwable t) {
                Log.e("AudioCard", "In Failuer or Cat");
                callback.onStoriesLoaded(null);
            }
        });

    }

    public interface RecommendationApiInterface {
        @GET("/user/ads?publisher_id=indus:minusone")
        Call<List<RecommendationResponse>> getRecommendations(@Query("locations") String regionName,
                                                              @Query("imei") String imei,
                                                              @Query("limits") int limit);

        @GET("/user/ads?")
        Call<List<RecommendationResponse>> getRecommendationsAds(@Query("locations") String regionName,@Query("imei") String imei,@Query("limits") int limit);

        @GET("/user/ads?publisher_id=indus:minusone")
        Call<List<RecommendationResponse>> getRecommendationsWS(@Query("locations") String regionName,@Query("imei") String imei,@Query("limits") int limit);
        /**
         * Fixes "limits" at 1 and returns the body as a String instead of parsed objects.
         */
        @GET("/user/ads?limits=1")
        Call<String> getConfig(@Query("locations") String regionName,@Query("imei") String imei);

    }

    /**
     * Each {location} path segment is filled from the argument and percent-encoded by Retrofit,
     * since encoded defaults to false.
     */
    public interface WeatherApiInterface {
        @GET("/locations/v1/cities/geoposition/search.json?apiKey=YOUR_ACCUWEATHER_API_KEY")
        Call<LocationResponse> getLocation(@Query("q") String latLngQuery);

        @GET("/currentconditions/v1/{location}.json?apiKey=YOUR_ACCUWEATHER_API_KEY")
        Call<List<WeatherCondition>> currentCondition(@Path("location") String woeid);

        @GET("/forecasts/v1/hourly/24hour/{location}?apiKey=YOUR_ACCUWEATHER_API_KEY")
        Call<List<WeatherForecast>> forecastCondition(@Path("location") String woeid);
    }

    /**
     * The "q" value is appended to the fixed output=json query and the reply is returned as a
     * String.
     */
    public interface StocksApiInterface {
        @GET("/finance?output=json")
        Call<String> getInfo(@Query("q") String stocks);
    }


    /**
     * Each method carries its own full URL and fixed headers. Path parameters marked encoded=true
     * are inserted as given, so callers must pass URL-safe values.
     */
    public interface FlickstreeApiInterface {

        /**
         * Same endpoint family as showStoreie but without the partner-id header; loadPodcasts
         * calls showStoreie.
         */
        @GET("https://apis.hubhopper.com/partner/top/podcasts")
        @Headers({"Accept: application/json","x-api-key: YOUR_HUBHOPPER_API_KEY"})
        Call<PodcastResponse> showStoreies(@Query("pageSize") int count, @Query("page") int number, @Query("order") String order, @Query("ts") String timeStamp, @Query("filters") String filters);

        @GET("https://apis.hubhopper.com/partner/podcasts")
        @Headers({"Accept: application/json","x-api-key: YOUR_HUBHOPPER_API_KEY","hhPartnerId: YOUR_HUBHOPPER_PARTNER_ID"})
        Call<PodcastResponse> showStoreie(@Query("pageSize") int count, @Query("page") int number, @Query("order") String order, @Query("ts") String timeStamp, @Query("filters") String filters);

        /**
         * Fetches a fixed JSON document from a different host and returns it as a String.
         */
        @GET("http://fcricscore.s3.amazonaws.com/indus_status.json")
        Call<String> getStatus();

        @GET("https://apis.hubhopper.com/partner/podcasts/{podcastId}")
        @Headers({"Accept: application/json","x-api-key: YOUR_HUBHOPPER_API_KEY","hhPartnerId: YOUR_HUBHOPPER_PARTNER_ID"})
        Call<PodcastResponse> getStory(@Path("podcastId") int id,@Query("ts")String timeStamp);

        void getStories(Context context, String category, int startIndex, String language, Network.StoriesCallback callback);

        /**
         * featuredTypeId is inserted without percent-encoding; loadPodcasts passes a decimal
         * category id, which needs none.
         */
        @GET("https://apis.hubhopper.com/partner/categories/featured/podcast/{featuredTypeId}/list")
        @Headers({"Accept: application/json","x-api-key: YOUR_HUBHOPPER_API_KEY","hhPartnerId: YOUR_HUBHOPPER_PARTNER_ID"})
        Call<PodcastResponse> getFeaturedCategoryPodcasts(@Path(value = "featuredTypeId",encoded = true) String featuredTypeId, @Query("pageSize") int pageSize, @Query("page") int page, @Query("order") String order, @Query("ts") String timeStamp, @Query("filters") String filters);

        /**
         * type is inserted raw; loadPodcasts passes "podcast".
         */
        @Headers({"Accept: application/json","x-api-key: YOUR_HUBHOPPER_API_KEY","hhPartnerId: YOUR_HUBHOPPER_PARTNER_ID"})
        @GET("https://apis.hubhopper.com/partner/categories/featured/{type}")
        Call<PodcastResponse2> getFeaturedCategories(@Path(value = "type",encoded = true) String type, @Query("pageSize") int pageSize, @Query("page") int page, @Query("ts") String timeStamp,@Query("filters")String filters);

        /**
         * The body is returned as a Gson JsonObject for the caller to read without a model class.
         */
        @Headers({"Accept: application/json","x-api-key: YOUR_HUBHOPPER_API_KEY","hhPartnerId: YOUR_HUBHOPPER_PARTNER_ID"})
        @GET("https://apis.hubhopper.com/partner/podcasts/{podcastId}/episodes")
        Call<JsonObject> getEpisodes(@Path(value = "podcastId",encoded = true) int podcastId, @Query("pageSize") int pageSize,@Query("ts") String timeStamp, @Query("page") int page);
    }

    /**
     * Four no-argument calls with full URLs that all parse into the same MatchListResponse type.
     */
    public interface SportsKeedaInterface {
        @GET("https://testapi.io/api/demouser/demouser")
        Call<CricketScoreResponse.MatchListResponse> myResponses();

        @GET("https://www.quaravan.com/api/v1/partners/selberio/sports_data")
        Call<CricketScoreResponse.MatchListResponse> getCricketSportskeedaServer();

        @GET("https://testapi.io/api/sampleuser/indus_test")
        Call<CricketScoreResponse.MatchListResponse> getCricketStatus();

        @GET("https://sportskeeda.s3.ap-south-1.amazonaws.com/indus_cricket.json")
        Call<CricketScoreResponse.MatchListResponse> getCricketSelbeRioServer();
    }

    public interface AffinityServerInterface {
        @GET("https://kme46.veve.com/qlapi?o=kme46&u=com.selberio.minusone&f=json&i=1&is=96x96&af=0")


        Call<Ad.AdResponse> getSuggestions(@Query("di") String google_aid, @Query("s") String siteId, @Query("n") Integer n,@Query("subid") String manufacturer);

    }

    /**
     * Declares no endpoints, so astroApi exposes no calls.
     */
    public interface AstroInterface
    {
    }

    /**
     * Returns the raw ResponseBody, which the caller must read and close to release the
     * connection.
     */
    public interface HoroscopeInterface
    {
        @GET("api/v1/horoscopes/")
        Call<ResponseBody> getHoroscopes();
    }


    /**
     * Page size and the field list are fixed in the path; cid and langCode are appended. Usable
     * only after init has set dailyHuntApi.
     */
    public interface DailyHuntInterface {
        @GET("/api/v2/syndication/items?pageSize=40&fields=data.rows.id,data.rows.title,data.rows.deepLinkUrl,data.rows.publishTime,data.rows.images")
        Call<NewsResponse> getNews(@Query("cid") String cid, @Query("langCode") String langCode);
    }

    /**
     * The ViewedStories body is serialised by the Gson converter, since the scalars converter only
     * handles strings and primitives; the reply is read as a String.
     */
    public interface DailyHuntInterfaceTrack {
        @POST("/api/v2/syndication/tracking")
        Call<String> track(@Body ViewedStories viewedStories);
    }

    /**
     * Every query parameter is fixed in the path, and the reply is returned as a String.
     */
    public interface CricketFeedInterface {
        @GET("sifeeds/multisport/?methodtype=3&client=24&sport=1&league=icc&timezone=0530&language=en&gamestate=4")
        Call<String> getSportsFeed();
    }

    /**
     * Null means no result. loadAffinitySuggestions may also pass an empty list. On Android,
     * Retrofit delivers enqueue callbacks on the main thread, but the offline paths call back
     * synchronously on the caller's thread.
     */
    public interface RecommendationsCallback {
        void onRecommendationsLoaded(List<RecommendationItem> recommendations);
    }

    /**
     * loadPodcasts passes a list only when it holds at least five podcasts, and null in every
     * other case.
     */
    public interface StoriesCallback {
        void onStoriesLoaded(List<Podcast> stories);
    }
}
