/*
 * Adapts an InMobiNative to NativeAdModel, forwarding view binding, unbinding and clicks to it and
 * impressions and clicks to a NativeAdCallback. registerViews keeps the container so onDetach can
 * later unbind that same view. Both talk to InMobi only while isLoaded holds, which needs a
 * non-null inMobiAd and the loaded flag. Content and video getters return null, zero, false or
 * defaults.
 */
package app.search;

import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.VideoAutoplayBehavior;
import com.inmobi.ads.InMobiNative;

import java.util.List;
import java.util.Map;

public class InMobiNativeAd extends NativeAdModel
{
    private NativeAdCallback listener;
    private InMobiNative inMobiAd;
    private boolean loaded;
    private View view;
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
        // Unbinds only when loaded, yet the stored view is cleared either way.
        if(isLoaded()) {
            inMobiAd.unbind(view);
        }
        view = null;

    }

    @Override
    public void logImpression(Map<String, String> keys)
    {
        // listener may be unset here. This path does not check isLoaded().
        if(listener != null) {
            listener.onImpression(this);
        }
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
        // Stored even before load but bound only if loaded now; loading later does not bind it
        // from here.
        view = container;
        if(isLoaded()) {
            inMobiAd.bind(view, inMobiAd);
        }
    }

    @Override
    public void handleClick(Map<String, String> params)
    {
        // An unloaded ad ignores clicks; otherwise the callback hears first, then InMobi reports
        // the click and opens the landing page.
        if(isLoaded()) {
            listener.onClick(this);
            inMobiAd.reportAdClickAndOpenLandingPage(null);
        }
    }

    @Override
    public boolean isAutoplay()
    {

        return false;
    }

    @Override
    public boolean isLoaded()
    {
        return inMobiAd != null && loaded;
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
        return adChoices;
    }

}
