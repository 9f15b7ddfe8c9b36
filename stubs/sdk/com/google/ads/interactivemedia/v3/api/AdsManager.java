// Stand-in for the IMA SDK v3: com.google.ads.interactivemedia.v3.api.AdsManager. It fetches nothing: it plays one
// plain 10-second ad whose text is the ad tag, in the ad UI view group, reporting LOADED, CONTENT_PAUSE_REQUESTED,
// STARTED, the quartiles with AD_PROGRESS, COMPLETED, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED on the main
// thread; a tap on the ad reports CLICKED.
package com.google.ads.interactivemedia.v3.api;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsManager {

    private static final long AD_DURATION_MS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<AdEvent.AdEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Ad ad;
    private final ViewGroup adUiViewGroup;
    private TextView adView;
    private boolean playingAd;

    AdsManager(String adTagUrl, ViewGroup adUiViewGroup) {
        this.ad = new Ad(adTagUrl, AD_DURATION_MS / 1000.0);
        this.adUiViewGroup = adUiViewGroup;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        listeners.add(listener);
    }

    boolean isPlayingAd() {
        return playingAd;
    }

    void start() {
        fire(AdEvent.AdEventType.LOADED);
        playingAd = true;
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        if (adUiViewGroup != null) {
            adView = new TextView(adUiViewGroup.getContext());
            adView.setText(ad.getUniversalAdIdValue());
            adView.setTextColor(Color.BLACK);
            adView.setBackgroundColor(0xFFFFF59D);
            adView.setGravity(Gravity.CENTER);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fire(AdEvent.AdEventType.CLICKED);
                }
            });
            adUiViewGroup.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        fire(AdEvent.AdEventType.STARTED);
        final AdEvent.AdEventType[] quartiles = {AdEvent.AdEventType.FIRST_QUARTILE, AdEvent.AdEventType.MIDPOINT,
                AdEvent.AdEventType.THIRD_QUARTILE, AdEvent.AdEventType.COMPLETED};
        for (int i = 0; i < quartiles.length; i++) {
            final AdEvent.AdEventType quartile = quartiles[i];
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fire(AdEvent.AdEventType.AD_PROGRESS);
                    fire(quartile);
                    if (quartile == AdEvent.AdEventType.COMPLETED) {
                        end();
                        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
                        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
                    }
                }
            }, AD_DURATION_MS * (i + 1) / quartiles.length);
        }
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        end();
        listeners.clear();
    }

    private void end() {
        playingAd = false;
        if (adView != null && adView.getParent() == adUiViewGroup) {
            adUiViewGroup.removeView(adView);
        }
        adView = null;
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type, type == AdEvent.AdEventType.ALL_ADS_COMPLETED ? null : ad);
        for (AdEvent.AdEventListener listener : listeners) {
            listener.onAdEvent(event);
        }
    }
}
