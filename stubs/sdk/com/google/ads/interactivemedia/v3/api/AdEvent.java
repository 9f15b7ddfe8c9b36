// Stand-in for the IMA SDK v3: com.google.ads.interactivemedia.v3.api.AdEvent, an event of the ad an AdsManager plays.
package com.google.ads.interactivemedia.v3.api;

public final class AdEvent {

    private final AdEventType type;
    private final Ad ad;

    AdEvent(AdEventType type, Ad ad) {
        this.type = type;
        this.ad = ad;
    }

    public AdEventType getType() {
        return type;
    }

    public Ad getAd() {
        return ad;
    }

    public enum AdEventType {
        LOADED,
        CONTENT_PAUSE_REQUESTED,
        STARTED,
        AD_PROGRESS,
        FIRST_QUARTILE,
        MIDPOINT,
        THIRD_QUARTILE,
        COMPLETED,
        CONTENT_RESUME_REQUESTED,
        ALL_ADS_COMPLETED,
        CLICKED,
        SKIPPED,
        RESUMED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
