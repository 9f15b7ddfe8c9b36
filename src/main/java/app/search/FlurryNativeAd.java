/*
 * Adapts a FlurryAdNative to NativeAdModel, but only view tracking uses the Flurry object:
 * registerViews sets the container as its tracking view and onDetach removes it. Content, video,
 * click and impression methods return null, zero, false or defaults, or do nothing, and isLoaded
 * reports only the loaded flag.
 */
package app.search;

import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.VideoAutoplayBehavior;
import com.flurry.android.ads.FlurryAdNative;

import java.util.List;
import java.util.Map;

public class FlurryNativeAd extends NativeAdModel
{
    private FlurryAdNative flurryAd;
    private boolean loaded;
    private NativeAd.b adChoices;

    @Override
    public int getCardCount()
    {
        return 0;
    }

    @Override
    public String getAdTitle()
    {
        return null;
    }

    @Override
    public String getAdBody()
    {
        return null;
    }

    @Override
    public boolean hasVideo()
    {
        return false;
    }

    @Override
    public VideoAutoplayBehavior getAutoplayBehavior()
    {
        return VideoAutoplayBehavior.DEFAULT;
    }

    @Override
    public void onDetach()
    {
        // Undoes registerViews; skipped while flurryAd is null.
        if(flurryAd != null) {
            flurryAd.removeTrackingView();
        }
    }

    @Override
    public void logImpression(Map<String, String> keys)
    {

    }

    @Override
    public List<NativeAd> getNativeAds() {
        return null;
    }

    @Override
    public void onVisibilityChanged(int visibility)
    {

    }

    @Override
    public void registerViews(View container, List<View> views)
    {
        // Only the container is passed on; the views list is ignored.
        if(flurryAd != null) {
            flurryAd.setTrackingView(container);
        }
    }

    @Override
    public void handleClick(Map<String, String> params)
    {

    }

    @Override
    public boolean isAutoplay()
    {
        return false;
    }

    @Override
    public boolean isLoaded()
    {
        return loaded;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getPercentWatched()
    {
        return 0;
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public NativeAd.b getAdChoices()
    {
        // Returned whatever the loaded state, unlike CardNativeAd, which returns null before load.
        return adChoices;
    }
}
