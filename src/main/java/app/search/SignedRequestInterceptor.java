package app.search;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the session cookie that the news feed last set (pref "dh_cookie") with each feed request.
 */
public class SignedRequestInterceptor implements Interceptor {

    private static SignedRequestInterceptor instance;
    private final PreferenceStore prefs;

    private SignedRequestInterceptor(Context context) {
        prefs = PreferenceStore.getInstance(context.getApplicationContext());
    }

    public static synchronized SignedRequestInterceptor getInstance(Context context) {
        if (instance == null) {
            instance = new SignedRequestInterceptor(context);
        }
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cookie = prefs.readString("dh_cookie", "");
        if (!cookie.isEmpty()) {
            request = request.newBuilder().header("Cookie", cookie).build();
        }
        return chain.proceed(request);
    }
}
