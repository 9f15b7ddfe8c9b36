/*
 * Abstract contract for a native ad from one network, letting callers read content, bind views,
 * report impressions and clicks and check load state. CardNativeAd, FlurryNativeAd and
 * InMobiNativeAd extend it; several of their methods return null, zero or defaults.
 */
package app.search;

import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.VideoAutoplayBehavior;

import java.util.List;
import java.util.Map;

public abstract class NativeAdModel
{

    public abstract int getCardCount();

    public abstract String getAdTitle();

    public abstract String getAdBody();

    public abstract boolean hasVideo();

    public abstract VideoAutoplayBehavior getAutoplayBehavior();

    public abstract void onDetach();

    /**
     * Keys may be null; CardNativeAd copies them before adding its own.
     */
    public abstract void logImpression(Map<String, String> keys);

    public abstract List<NativeAd> getNativeAds();

    public abstract void onVisibilityChanged(int visibility);

    /**
     * FlurryNativeAd and InMobiNativeAd use only the container; CardNativeAd does nothing here.
     */
    public abstract void registerViews(View container, List<View> views);

    public abstract void handleClick(Map<String, String> params);

    public abstract boolean isAutoplay();

    public abstract boolean isLoaded();

    public abstract String getAdId();

    public abstract String getIconUrl();
    
    public abstract int getPercentWatched();

    public abstract int getVideoDuration();

    public abstract NativeAd.b getAdChoices();
}
