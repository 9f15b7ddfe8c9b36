// Stand-in for the IMA SDK v3: com.google.ads.interactivemedia.v3.api.Ad, the plain ad an AdsManager plays: one
// pre-roll (pod 0, position 1) whose id is its ad tag, not skippable.
package com.google.ads.interactivemedia.v3.api;

public final class Ad {

    private final String adTagUrl;
    private final double durationSeconds;
    private final AdPodInfo adPodInfo = new AdPodInfo(0, 1);

    Ad(String adTagUrl, double durationSeconds) {
        this.adTagUrl = adTagUrl;
        this.durationSeconds = durationSeconds;
    }

    public AdPodInfo getAdPodInfo() {
        return adPodInfo;
    }

    public double getDuration() {
        return durationSeconds;
    }

    public String getUniversalAdIdValue() {
        return adTagUrl;
    }

    public double getSkipTimeOffset() {
        return -1;
    }

    @Override
    public String toString() {
        return "Ad [" + adTagUrl + "]";
    }
}
