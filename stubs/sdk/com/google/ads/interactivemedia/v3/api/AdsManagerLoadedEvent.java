// Stand-in for the IMA SDK v3: com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent.
package com.google.ads.interactivemedia.v3.api;

public final class AdsManagerLoadedEvent {

    private final AdsManager adsManager;

    AdsManagerLoadedEvent(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }
}
