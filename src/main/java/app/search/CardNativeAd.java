/*
 * Holds one ad's content and reports its impressions and clicks. Most content getters return null,
 * false or defaults until isLoaded, which needs both loaded and adValid. logImpression runs once
 * per instance: it notifies the NativeAdCallback, sends an immediate tracker impression with card
 * position keys, and for autoplay or video ads schedules a delayed one. handleClick notifies the
 * callback, runs an AdAction and records the click time and action type, which onVisibilityChanged
 * logs once when the view is visible again.
 */
package app.search;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.ads.NativeAd;
import com.facebook.ads.VideoAutoplayBehavior;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardNativeAd extends NativeAdModel
{
    private static final String TAG = CardNativeAd.class.getSimpleName();
    private Context context;
    private String title;
    private String body;
    private Uri uri;
    private String iconUrl;
    private int cardCount;
    private int cardTotal;
    private int cardIndex;
    private boolean hasCards;
    private int videoDuration;
    private String clickTag;
    private String adId;
    private int percentWatched;
    @Nullable
    private AdTracker tracker;
    private boolean hasVideo;
    private boolean adValid;
    private VideoAutoplayBehavior autoplayBehavior;
    /**
     * Set at the end of the first logImpression that passes isLoaded; later calls return early, so
     * the callback and both impressions fire at most once.
     */
    private boolean impressionLogged;
    /**
     * Seconds before the deferred impression; scheduleTracking multiplies by 1000, so 5 gives a
     * 5000 ms delay.
     */
    private int delaySeconds;

    /**
     * Set together with clickAction in handleClick; a positive value with a non-null action marks
     * a click still waiting to be logged.
     */
    private long clickTime = 0;
    private com.facebook.ads.internal.util.b.a clickAction = null;
    private boolean autoplay;
    private NativeAdCallback adCallback;
    private boolean loaded;
    private NativeAd.b adChoices;
    private List<NativeAd> nativeAds;

    /**
     * Posts a Runnable on a Handler for the calling thread's Looper; adId and tracker are read
     * when it runs, so their values at that moment decide whether it reports.
     */
    private void scheduleTracking(final Map<String, String> keys, final Map<String, String> extras){
        // Any exception while copying or posting, such as no Looper on this thread, is caught and
        // the delayed impression is dropped.
        try {
            final Map<String, String> viewKeys = copyViewKeys(keys);
            // Wait X seconds then dispatch event
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null or empty adId at run time cancels the delayed report.
                    if (TextUtils.isEmpty(adId)) {
                        return;
                    }
                    Map<String, String> allKeys = new HashMap<String, String>();
                    allKeys.putAll(extras);
                    // View keys go in last, so on a shared key they replace the value from extras.
                    allKeys.putAll(viewKeys);
                    if (tracker != null) {
                        tracker.trackDelayedImpression(adId, allKeys);
                    }
                }
            }, delaySeconds * 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps only view and snapshot; {view=a, snapshot=b, x=c} gives {view=a, snapshot=b}, and null
     * gives an empty map.
     */
    private Map<String, String> copyViewKeys(Map<String, String> source){
        Map<String, String> keys = new HashMap<>();
        if(source == null){
            return keys;
        }
        if(source.containsKey("view")){
            keys.put("view", source.get("view"));
        }
        if(source.containsKey("snapshot")){
            keys.put("snapshot", source.get("snapshot"));
        }
        return keys;
    }

    @Override
    public int getCardCount()
    {
        return cardCount;
    }

    @Override
    public String getAdTitle()
    {
        if(!isLoaded())
        {
            return null;
        }

        return title;
    }

    @Override
    public String getAdBody()
    {
        if(!isLoaded())
        {
            return null;
        }

        return body;
    }

    @Override
    public boolean hasVideo()
    {
        return isLoaded() && hasVideo;
    }

    @Override
    public VideoAutoplayBehavior getAutoplayBehavior()
    {
        if(!isLoaded())
        {
            return VideoAutoplayBehavior.DEFAULT;
        }

        return autoplayBehavior;
    }

    @Override
    public void onDetach()
    {

    }

    @Override
    public void logImpression(Map<String, String> keys)
    {
        // Before load nothing is sent and impressionLogged stays false, so a call after loading
        // can still log.
        if(!isLoaded())
        {
            return;
        }

        if(impressionLogged) {
            return;
        }

        if(adCallback != null)
        {
            adCallback.onImpression(this);
        }

        // A copy, so the card keys added below never reach the caller's map.
        Map<String, String> allKeys = new HashMap<String, String>();
        if (keys != null) {
            allKeys.putAll(keys);
        }
        // Card position goes in as strings: cardIndex 2 and cardTotal 5 add cardind=2 and
        // cardcnt=5.
        if (hasCards) {
            allKeys.put("cardind", String.valueOf(cardIndex));
            allKeys.put("cardcnt", String.valueOf(cardTotal));
        }
        // Dispatch event for immediate listener
        if(!TextUtils.isEmpty(getAdId()) && tracker != null){
            tracker.trackImpression(getAdId(), allKeys);
        }
        // If autoplay is set or we have a video then prepare a tracking event to execute in X seconds.
        if(isAutoplay() || hasVideo()){
            // Raw keys supply view and snapshot, and the merged map goes as extras, so the delayed
            // event carries the card keys too.
            scheduleTracking(keys, allKeys);
        }
        // Set even when no tracker call was made, which still ends impression logging for this
        // instance.
        impressionLogged = true;
    }

    @Override
    public List<NativeAd> getNativeAds() {
        if(!isLoaded())
        {
            return null;
        }
        return nativeAds;
    }

    @Override
    public void onVisibilityChanged(int visibility)
    {
        if(!isLoaded())
        {
            return;
        }

        // Logs only after a click stored both a time and an action type, and only once the view is
        // visible again.
        if(visibility == View.VISIBLE && clickTime > 0 && clickAction != null)
        {
            EventLogger.log(com.facebook.ads.internal.util.b.ˋ(clickTime, clickAction, clickTag));
            // Clearing both fields makes each click log once, however often visibility changes
            // afterwards.
            clickTime = 0;
            clickAction = null;
        }
    }

    @Override
    public void registerViews(View container, List<View> views)
    {

    }

    @Override
    public void handleClick(Map<String, String> params)
    {
        if(!isLoaded())
        {
            return;
        }

        // A lock screen click under a blocking policy is dropped before the callback or any action
        // runs.
        if (LockScreenPolicy.blocksClicks(context) && ClickParams.isLockScreenClick(params)) {
            Log.e(TAG, "Click happened on lockscreen ad");
            return;
        }

        Map<String, String> allKeys = new HashMap<String, String>();
        if (params != null) {
            allKeys.putAll(params);
        }

        AdUtils.logDebug(context, "Click logged");
        if(adCallback != null)
        {
            adCallback.onClick(this);
        }

        if (hasCards) {
            allKeys.put("cardind", String.valueOf(cardIndex));
            allKeys.put("cardcnt", String.valueOf(cardTotal));
        }
        // A null action skips execution and leaves any earlier pending click state as it was.
        AdAction action = AdActionFactory.create(context, adId, uri, allKeys);

        if (action != null) {
            try {
                // Time and type are stored before execute, so they stay set even if execution
                // throws, and onVisibilityChanged still logs them.
                clickTime = System.currentTimeMillis();
                clickAction = action.getActionType();
                action.execute();
            } catch (Exception e) {
                Log.e(TAG, "Error executing action", e);
            }
        }
    }

    @Override
    public boolean isAutoplay()
    {
        return isLoaded() && autoplay;
    }

    @Override
    public boolean isLoaded()
    {
        // The title, body, video, autoplay, ad list and ad choices getters check this; getAdId,
        // getIconUrl, getCardCount, getVideoDuration and getPercentWatched do not.
        return loaded && adValid;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int getPercentWatched()
    {
        // Values outside 0 to 100 read as 0: 150 or -1 give 0, while 42 gives 42.
        if(percentWatched < 0 || percentWatched > 100)
        {
            return 0;
        }
        return percentWatched;
    }

    @Override
    public int getVideoDuration() {
        return videoDuration;
    }

    @Override
    public NativeAd.b getAdChoices()
    {
        if(!isLoaded())
        {
            return null;
        }
        return adChoices;
    }
}
