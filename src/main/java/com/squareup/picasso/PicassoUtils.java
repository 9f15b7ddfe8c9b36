package com.squareup.picasso;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;

/**
 * The HTTP client the page's Picasso downloads images with: one OkHttp client with a 20 MB disk
 * cache in the app's cache directory.
 */
public final class PicassoUtils {

    private static OkHttpClient client;

    private PicassoUtils() {
    }

    public static synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            client = new OkHttpClient();
            client.setCache(new Cache(new File(context.getApplicationContext().getCacheDir(), "picasso-cache"), 20L * 1024 * 1024));
        }
        return client;
    }
}
