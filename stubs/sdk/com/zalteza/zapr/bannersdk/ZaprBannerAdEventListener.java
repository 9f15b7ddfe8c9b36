// Stand-in for the Zapr banner SDK: com.zalteza.zapr.bannersdk.ZaprBannerAdEventListener.
package com.zalteza.zapr.bannersdk;

public interface ZaprBannerAdEventListener {

    void onBannerAdLoaded();

    void onFailedToLoadBannerAd(int error, String message);

    void onBannerAdClicked();
}
