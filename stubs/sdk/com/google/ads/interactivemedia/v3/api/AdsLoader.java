// Stand-in for the IMA SDK v3: com.google.ads.interactivemedia.v3.api.AdsLoader. requestAds makes, on the main
// thread, an AdsManager for the ad tag, hands it to the listeners, then starts it.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<AdsLoadedListener> listeners = new CopyOnWriteArrayList<>();
    private AdsManager adsManager;

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        listeners.add(listener);
    }

    public void requestAds(final String adTagUrl, final ViewGroup adUiViewGroup) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adsManager = new AdsManager(adTagUrl, adUiViewGroup);
                AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(adsManager);
                for (AdsLoadedListener listener : listeners) {
                    listener.onAdsManagerLoaded(event);
                }
                adsManager.start();
            }
        });
    }

    public boolean isPlayingAd() {
        return adsManager != null && adsManager.isPlayingAd();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
