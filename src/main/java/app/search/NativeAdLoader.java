/*
 * Loads native content ads through a single AdLoader and caches each loaded ad under a
 * caller-supplied key. Only one callback is pending at a time: loadContentAd either answers at
 * once from the cache or wraps the caller's callback so the loaded ad is cached before it is
 * passed on. requestAd stores that wrapper and starts a load if none is running. The AdLoader's
 * listeners deliver the result to the stored callback and then clear it, so each stored callback
 * is answered once.
 */
package app.search;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoader {
    /**
     * Keyed by the key passed to loadContentAd; the ad unit itself always comes from the string
     * resource.
     */
    private Map<String, NativeContentAd> adCache = new HashMap<>();
    private NativeAdCallback callback;
    private AdLoader adLoader;

    private static NativeAdLoader instance;

    private NativeAdLoader(final Context context) {
        adLoader = new AdLoader.Builder(context, context.getString(R.string.app_admob_ad_unit_id_native))
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        if (callback != null) {
                            callback.onContentAdLoaded(nativeContentAd);
                            callback = null;
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (callback != null) {
                            callback.onAdFailedToLoad(errorCode);
                            callback = null;
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
    }

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * activity alive.
     */
    public static synchronized NativeAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdLoader(context.getApplicationContext());
        }

        return instance;
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static PublisherAdRequest createPublisherAdRequest() {
        return new PublisherAdRequest.Builder()
                .build();
    }

    // A pending callback is failed with -1 when replaced by a newer request.
    private void requestAd(@NonNull NativeAdCallback callback) {
        if (this.callback != null) {
            this.callback.onAdFailedToLoad(-1);
        }

        this.callback = callback;

        // When a load is already running, its result goes to this newer callback.
        if (!adLoader.isLoading()) {
            adLoader.loadAd(createAdRequest());
        }
    }

    public void loadContentAd(final String adUnitId, @NonNull final NativeAdCallback requestCallback) {
        // A cached ad is reused, and a new request is made only on a miss.
        if (adCache.containsKey(adUnitId) && adCache.get(adUnitId) != null) {
            requestCallback.onContentAdLoaded(adCache.get(adUnitId));
        } else {
            requestAd(new NativeAdCallback() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    adCache.put(adUnitId, nativeContentAd);
                    requestCallback.onContentAdLoaded(nativeContentAd);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    requestCallback.onAdFailedToLoad(errorCode);
                }
            });
        }
    }

    /**
     * After this, every key misses and triggers a new load.
     */
    public void clearCache() {
        adCache.clear();
    }

    public interface NativeAdCallback {
        void onContentAdLoaded(NativeContentAd nativeContentAd);

        void onAdFailedToLoad(int errorCode);
    }
}
