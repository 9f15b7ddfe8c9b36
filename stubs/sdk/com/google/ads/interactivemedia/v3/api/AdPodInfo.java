// Stand-in for the IMA SDK v3: com.google.ads.interactivemedia.v3.api.AdPodInfo.
package com.google.ads.interactivemedia.v3.api;

public final class AdPodInfo {

    private final int podIndex;
    private final int adPosition;

    AdPodInfo(int podIndex, int adPosition) {
        this.podIndex = podIndex;
        this.adPosition = adPosition;
    }

    public int getPodIndex() {
        return podIndex;
    }

    public int getAdPosition() {
        return adPosition;
    }
}
