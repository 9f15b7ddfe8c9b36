/*
 * Builds the shared Gson, OkHttp and Retrofit setup and exposes two ready-made Retrofit service
 * interfaces, one for the news and feed server and one for the video server. Requests go out
 * through a single OkHttp client with 180 s read and write timeouts and full body logging.
 * Responses are converted by Scalars or Gson, and callbacks run on the main thread. The static
 * fields depend on their declaration order, because the api fields are created while the class
 * initializes.
 */
package com.selberio.plusi.content_provider.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selberio.plusi.content_provider.database.Feed;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.search.ApiEnvelope;
import app.search.ApiResponseWrapper;
import app.search.CategoriesResponse;
import app.search.FeedResponse;
import app.search.LanguageConfig;
import app.search.NewsByLanguage;
import app.search.NewsListResponse;
import app.search.VideoResponse;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class REST {

    private static final Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    /**
     * The client is built once when retrofitBuilder is created, so later changes to this builder
     * through getHttpClientBuilder do not reach the clients already in use.
     */
    private static final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));

    /**
     * Converters are tried in the order added. Scalars handles String and primitive types, such as
     * trackAds' String response, and Gson handles everything else. Callbacks run on the main thread,
     * where the callers touch their views (Retrofit's own default on Android, named here so that it
     * holds on any VM).
     */
    private static final Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
            .client(httpClientBuilder.build());

    /**
     * These must stay below gson, httpClientBuilder and retrofitBuilder; otherwise createService
     * would run while those are still null.
     */
    public static ApiInterface api = createService("https://api.example/content/", ApiInterface.class);
    public static FlicksTreeApiInterface flicksTreeApi = createService("https://api.flickstree.com/", FlicksTreeApiInterface.class);

    public static Gson getGson() {
        return gson;
    }

    public static OkHttpClient.Builder getHttpClientBuilder() {
        return httpClientBuilder;
    }

    public static <T> T createService(String baseUrl, Class<T> serviceClass) {
        // Each call sets the base URL on the shared builder and builds a separate Retrofit, so
        // earlier services keep their own URL. Retrofit requires the base URL to end in '/'.
        return retrofitBuilder.baseUrl(baseUrl).build().create(serviceClass);
    }


    public interface ApiInterface {

        @GET("/v1/content/news?pageLimit=15")
        Call<NewsByLanguage> getNews(@Query("language") String language,
                                     @Query("timestamp") Long timestamp);

        @GET("/v1/content/news?pageLimit=15")
        Call<NewsListResponse> getNews(@Query("language") String language,
                                       @Query("category") String category,
                                       @Query("timestamp") Long timestamp);

        @GET("/content/feed?pageLimit=15")
        Call<List<Feed>> getFeed();

        @GET("/content/config")
        Call<LanguageConfig> getConfig();
    }

    public interface FlicksTreeApiInterface {

        @GET("papi_service_151v.php?VERSION=1.51&APIKEY=YOUR_API_KEY&ENCODING=JSON&METHOD=GET_BEST_FLICKSTREE_VIDEOS")
        Call<FeedResponse> getUserFeed(@Query("USERID") String userId,
                                       @Query("video_language") String language,
                                       @Query("start_from") Integer startFrom,
                                       @Query("max_results") Integer maxResults);

        /**
         * encoded=true sends the model value as given, with no percent-encoding added.
         */
        @GET("papi_service_151v.php?VERSION=1.51&APIKEY=YOUR_API_KEY&ENCODING=JSON&METHOD=MULTIPLE_API_CALLS&api_calls=GET_AD_TAGS-GET_VIDEO_FEED")
        Call<ApiResponseWrapper> getVideoNew(@Query("USERID") String userId,
                                             @Query("video_language") String language,
                                             @Query("start_from") Integer startFrom,
                                             @Query("max_results") Integer maxResults,
                                             @Query("timestamp") String timestamp,
                                             @Query(value = "model", encoded = true) String model);

        @GET("papi_service_151v.php?VERSION=1.51&APIKEY=YOUR_API_KEY&ENCODING=JSON&METHOD=CATEGORY_VIDEOS")
        Call<FeedResponse> getVideosForCategory(@Query("USERID") String userId,
                                                @Query("video_api_method") String method,
                                                @Query("start_from") Integer startFrom,
                                                @Query("max_results") Integer maxResults,
                                                @Query("direct_url") String getDirectUrl,
                                                @Query("video_language") String language);

        /**
         * Sends the view details as query parameters and parses the reply into ApiEnvelope through
         * Gson.
         */
        @POST("papi_service_151v.php?VERSION=1.51&APIKEY=YOUR_API_KEY&ENCODING=JSON&METHOD=POST_VIDEO_VIEW")
        Call<ApiEnvelope> track(@Query("USERID") String userId,
                                @Query("uniq_id") String uniqueId,
                                @Query("viewed_video_length") String viewedVideoLength,
                                @Query("total_video_length") String totalVideoLength,
                                @Query("additional_info") String additionalInfo,
                                @Query("video_language") String videoLanguage);

        /**
         * Same endpoint as track, but the envelope goes as a Gson JSON body. The reply is returned
         * as a raw String by the Scalars converter.
         */
        @POST("papi_service_151v.php?VERSION=1.51&APIKEY=YOUR_API_KEY&ENCODING=JSON&METHOD=POST_VIDEO_VIEW")
        Call<String> trackAds(@Body ApiEnvelope trackingDetail);

        @GET("papi_service_151v.php?VERSION=1.51&APIKEY=YOUR_API_KEY&ENCODING=JSON&METHOD=GET_VIDEO_PLAYLIST")
        Call<CategoriesResponse> getCategories(@Query("USERID") String userId,
                                               @Query("video_language") String language);

        /**
         * direct_url is fixed to yes here, while getVideosForCategory takes it as a parameter.
         */
        @GET("papi_service_151v.php?VERSION=1.51&APIKEY=YOUR_API_KEY&ENCODING=JSON&METHOD=CATEGORY_VIDEOS&direct_url=yes")
        Call<VideoResponse> getVideo(@Query("USERID") String userId,
                                     @Query("uniq_id") String uniqId,
                                     @Query("video_api_method") String videoApiMethod);
    }

}
