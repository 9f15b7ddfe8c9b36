package app.search;

/**
 * Told the events of a native video ad.
 */
public interface AdEventListener2 {
    void onAdReady(NativeVideoAd ad);

    void onAdCompleted(NativeVideoAd ad);

    void onAdError(NativeVideoAd ad, com.facebook.ads.e error);

    void onVideoImpression(NativeVideoAd ad);

    void onImpressionLogged(NativeVideoAd ad);
}
