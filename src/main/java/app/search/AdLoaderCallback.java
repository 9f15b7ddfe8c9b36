package app.search;

/**
 * Per-ad loader callbacks. onAdsDone is the only one without an ad.
 */
public interface AdLoaderCallback {
        void onAdReady(NativeAdData ad);
        void onAdFailed(NativeAdData ad, com.facebook.ads.e error);
        void onAdClicked(NativeAdData ad);
        void onAdsDone();
        void onAdImpression(NativeAdData ad);
        void onAdStarted(NativeAdData ad);
        void onAdCompleted(NativeAdData ad);
    }
