/*
 * Tracks an AdMob interstitial's lifecycle in static state and keeps a queue of pending ad ids
 * that is consumed from the front. The listener installed by attachAdListenerWithCallback records
 * the latest stage. On a load failure it drops the head id and runs the optional callback.
 * showInterstitial shows the ad only when asked to and when it is loaded, and in that case
 * consumes the head id in AdCache2. It then drops the head id either way. So each show call, and
 * each load failure, advances the queue by one.
 */
package com.zenreren.launcher.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import app.search.AdCache2;

public class InterstitialAdsManager {

    /**
     * Latest listener event; it starts as onAdClosed, so no ad counts as in progress at first.
     */
    private static InterstitialStage currentStage = InterstitialStage.onAdClosed;
    private static InterstitialStage lastStage = InterstitialStage.onAdClosed;
    /**
     * Ids added by addPendingAd; index 0 is the one the next show or load failure acts on.
     */
    private static List<String> pendingAdIds = new ArrayList<>();
    /**
     * Held only while removing the head of the queue.
     */
    private static final Object lock = new Object();


    enum InterstitialStage {
        onAdLoaded, onAdFailedToLoad, onAdOpened, onAdLeftApplication, onAdClosed, onAdClicked
    }

    public interface InterstitialCallback {
        void onDone();
    }

    public static void attachAdListener(InterstitialAd mInterstitialAd) {
        attachAdListenerWithCallback(mInterstitialAd, null);
    }

    /**
     * onDone may be null, and it runs only on a load failure, not when the ad closes.
     */
    public static void attachAdListenerWithCallback(InterstitialAd mInterstitialAd,
                                                    InterstitialCallback onDone) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Ads", "ADS_TESTING: onAdLoaded Interstitial ");
                currentStage = InterstitialStage.onAdLoaded;
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ads", "ADS_TESTING: onAdFailedToLoad Interstitial error code " + errorCode);
                currentStage = InterstitialStage.onAdFailedToLoad;
                // Code to be executed when an ad request fails.
                removeFirstPendingAd();
                if (onDone != null) {
                    onDone.onDone();
                }

            }

            @Override
            public void onAdOpened() {
                Log.e("Ads", "ADS_TESTING: onAdOpened Interstitial");
                currentStage = InterstitialStage.onAdOpened;
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("Ads", "ADS_TESTING: onAdLeftApplication Interstitial");
                currentStage = InterstitialStage.onAdLeftApplication;
            }

            @Override
            public void onAdClosed() {
                Log.e("Ads", "ADS_TESTING: onAdClosed Interstitial");
                currentStage = InterstitialStage.onAdClosed;
            }

        });
    }

    /**
     * The emptiness check is repeated under the lock because another thread may empty the list
     * between the first check and taking the lock.
     */
    private static void removeFirstPendingAd() {
        if (pendingAdIds == null || pendingAdIds.isEmpty()) {
            return;
        }
        synchronized (lock) {
            if (pendingAdIds == null || pendingAdIds.isEmpty()) {
                return;
            }
            pendingAdIds.remove(0);
        }
    }

    /**
     * Recreates the list when it is null, so adding always has a list to go into.
     */
    public static void addPendingAd(String id) {
        if (pendingAdIds != null) {
            pendingAdIds.add(id);
        } else {
            pendingAdIds = new ArrayList<>();
            pendingAdIds.add(id);
        }
    }

    /**
     * Hands the head id to AdCache2.consumeAd without removing it; the caller removes it
     * afterwards.
     */
    private static void showNextPendingAd(Context context) {
        if (pendingAdIds != null && !pendingAdIds.isEmpty()) {
            AdCache2.getInstance(context).consumeAd(pendingAdIds.get(0));
        }
    }

    public static boolean showInterstitial(Context context, InterstitialAd mInterstitialAd,
                                           boolean mAdmobTestingMode, boolean showAd) {
        boolean isShowing = false;
        Log.e("TAG", "ADS_TESTING: showAdmobInterstitial showInterstitial: " + showAd);

        // When showAd is false or the ad is not yet loaded, nothing is shown and false is
        // returned.
        if (showAd && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            showNextPendingAd(context);
            isShowing = true;
        } else {
            Log.e("TAG", "ADS_TESTING: The interstitial wasn't loaded yet.");
        }
        // Runs on both paths, so the head id is dropped even when nothing was shown: with queue
        // [a, b], a shown call consumes a and leaves [b], and an unshown call also leaves [b].
        removeFirstPendingAd();

        return isShowing;
    }


}
