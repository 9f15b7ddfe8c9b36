/*
 * Callbacks for a NativeAdModel's lifecycle: ready, failed with an error, clicked, impression,
 * started and completed, plus a no-argument onAdsDone.
 */
package app.search;

public interface AdLoaderCallback {
        void onAdReady(NativeAdModel ad);
        void onAdFailed(NativeAdModel ad, com.facebook.ads.e error);
        void onAdClicked(NativeAdModel ad);
        void onAdsDone();
        void onAdImpression(NativeAdModel ad);
        void onAdStarted(NativeAdModel ad);
        void onAdCompleted(NativeAdModel ad);
    }
