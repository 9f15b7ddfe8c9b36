/*
 * Plays a video ad full screen and, when playback completes, swaps it for an HTML end card shown
 * in a WebView with a skip button on top. The constructor checks that both the media URL and the
 * end-card markup are present and builds the skip button; load() then builds the video layer, and
 * play() and pause() drive playback and a 200 ms progress timer. The timer updates the progress
 * bar, adds the skip button once the close offset is reached and fires the video-start event once.
 * pause, play, release and the timer share one lock over the video view and the views the timer
 * touches.
 */
package app.search;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServVirtualCurrency;
import com.aerserv.sdk.model.ad.VideoWithEndCardProviderAd;
import com.aerserv.sdk.utils.TimeSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoEndCardView extends RelativeLayout implements InterstitialPlayer {
    private Activity activity;
    private VideoView videoView;
    private WebView endCardWebView;
    private AdController callback;
    private ProgressBar2 progressBar;
    private SkipButton skipButton;
    private EndCardListener skipListener;
    private Timer progressTimer;
    private VideoWithEndCardProviderAd ad;
    /**
     * Set by the completion listener; once true, play() no longer restarts the video behind the
     * end card.
     */
    private boolean playbackCompleted = false;
    /**
     * Position in milliseconds captured by pause() and sought to by play(); 0 means play() starts
     * without seeking.
     */
    private int savedPosition = 0;
    /**
     * Lets the loaded and impression events fire only on the first prepare callback, while session
     * tracking runs on every one.
     */
    private boolean prepared = false;
    /**
     * Progress marks not yet passed; the timer removes each mark once when playback falls in its
     * band, so each mark is handled at most once.
     */
    private List<Integer> pendingQuartiles = new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(0), Integer.valueOf(25), Integer.valueOf(50), Integer.valueOf(75)}));
    /**
     * Guards the video view and the views the timer reads against pause, play and release running
     * at the same time.
     */
    private Object lock = new Object();
    private String adId;

    public VideoEndCardView(Activity activity, VideoWithEndCardProviderAd ad, AdController callback, EndCardListener skipListener, final String adId) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.adId = adId;
        this.ad = ad;
        this.skipListener = skipListener;

        String video = ad.getMediaFileUrl();
        String endCard = ad.getEndCardMarkup();
        // With either part missing the view fails at once through finish(), and the skip button is
        // never built.
        if (TextUtils.isEmpty(video) || TextUtils.isEmpty(endCard)) {
            finish();
            return;
        }

        skipButton = new SkipButton(activity);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ends tracking and reports completion, then dismissal half a second
                // later; the sleep blocks the thread that delivers the click.
                VideoSessionTracker.endSession(adId);
                AdEventDispatcher.fire(adId, AerServEvent.AD_COMPLETED);
                try {

                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                AdEventDispatcher.fire(adId, AerServEvent.AD_DISMISSED);
                VideoEndCardView.this.skipListener.onCompleted();
            }
        });
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setBackgroundColor(Color.BLACK);
    }

    private void setUpVideo() {
        videoView = new VideoView(activity);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                finish();
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Session start and impression recording happen on every prepare, unlike the gated
                // events below.
                VideoSessionTracker.startSession(adId, activity, videoView, mp, true);
                VideoSessionTracker.recordImpression(adId);
                if (!prepared) {
                    prepared = true;
                    callback.onAdLoaded();
                    AdEventDispatcher.fire(adId, AerServEvent.AD_LOADED);

                    AdEventDispatcher.fire(adId, AerServEvent.AD_IMPRESSION);
                }

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The timer is stopped first so no tick reads the video after its views are
                // removed below.
                stopProgressTimer();
                playbackCompleted = true;
                VideoSessionTracker.endSession(adId);
                AdEventDispatcher.fire(adId, AerServEvent.VIDEO_COMPLETED);
                AerServVirtualCurrency vc = ad.getVirtualCurrency();
                // The reward event fires whenever currency is enabled, even when there is no event
                // URL to ping.
                if (vc != null && vc.isEnabled()) {
                    String vcUrl = vc.getEventUrl();
                    if (!TextUtils.isEmpty(vcUrl)) {
                        (new EventTracker(vcUrl)).fire();
                    }

                    AdEventDispatcher.fireWithData(adId, AerServEvent.VC_REWARDED, vc);
                }

                // Clears the video wrapper and progress bar so only the end card and skip button
                // remain.
                removeAllViews();
                activity.setRequestedOrientation(6);
                setUpEndCard();
            }
        });
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the video.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only ACTION_UP opens the click-through, so one tap opens the browser once;
                    // without a click URL the tap is still swallowed.
                    String clickUrl = ad.getVideoClickThruUrl();
                    if (!TextUtils.isEmpty(clickUrl)) {
                        AdEventDispatcher.fire(adId, AerServEvent.INTERNAL_END_CARD_VIDEO_CLICKED);
                        AdEventDispatcher.fire(adId, AerServEvent.AD_CLICKED);
                        (new BrowserLauncher(activity, clickUrl)).openInBrowser();
                    }
                }

                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(ad.getMediaFileUrl()));
        progressBar = new ProgressBar2(activity);
        FrameLayout videoWrapper = new FrameLayout(activity);
        videoWrapper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoWrapper.addView(videoView);
        // The progress bar is added after the video wrapper so it is drawn above the video.
        addView(videoWrapper);
        addView(progressBar);
    }

    private void setUpEndCard() {
        endCardWebView = new WebView(activity);
        endCardWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        endCardWebView.getSettings().setJavaScriptEnabled(true);
        endCardWebView.setHorizontalScrollBarEnabled(false);
        endCardWebView.setVerticalScrollBarEnabled(false);
        endCardWebView.setBackgroundColor(Color.BLACK);
        endCardWebView.setWebChromeClient(new WebChromeClient());
        // Exposes the endCardClicked method to the page's script under this name; only methods
        // annotated with JavascriptInterface can be called.
        endCardWebView.addJavascriptInterface(this, "AerServJsHandler");
        // A null base URL loads the markup as plain data with no origin of its own.
        endCardWebView.loadDataWithBaseURL(null, ad.getEndCardMarkup(), "text/html", "UTF-8", null);
        addView(endCardWebView);
        // Added after the web view so the button sits above the end card.
        addView(skipButton);
    }

    /**
     * Ticks start after 200 ms and repeat every 200 ms on the Timer's own background thread, not
     * the UI thread.
     */
    private void startProgressTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                int currentMillis;
                int totalMillis;
                // Position and duration are read under the same lock that pause, play and release
                // hold, so they come from one state of the player, and the views stay set until the
                // button is handed to the UI thread.
                synchronized (lock) {
                    // Returns early while paused or after release, when the view is null.
                    if (videoView == null || !videoView.isPlaying()) {
                        return;
                    }

                    currentMillis = videoView.getCurrentPosition();
                    totalMillis = videoView.getDuration();

                    progressBar.onProgress(currentMillis, totalMillis);
                    // The parent check keeps the button from being added while it is already
                    // attached. Views are added only on the UI thread, which checks again, since
                    // a later tick can queue another add before the first one runs.
                    final SkipButton button = skipButton;
                    if (isSkipAvailable(currentMillis, totalMillis) && null == button.getParent()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null == button.getParent()) {
                                    addView(button);
                                }
                            }
                        });
                    }
                }

                // Example: 3000 ms played of 12000 ms gives 3000 * 100 / 12000 = 25.0, which falls
                // in the 25 band.
                float percent = (float) currentMillis * 100.0F / (float) totalMillis;
                synchronized (pendingQuartiles) {
                    // At most one band is checked per tick, and only the first band fires an
                    // event. Example: 1000 of 20000 ms gives 5%, which removes 0 and fires
                    // VIDEO_START; a later tick at 6000 ms gives 30%, which removes 25 silently.
                    if (percent > 0.0F && percent < 25.0F && pendingQuartiles.contains(0)) {
                        pendingQuartiles.remove(new Integer(0));
                        AdEventDispatcher.fire(adId, AerServEvent.VIDEO_START);
                    } else if (percent >= 25.0F && percent < 50.0F && pendingQuartiles.contains(25)) {
                        pendingQuartiles.remove(new Integer(25));
                    } else if (percent >= 50.0F && percent < 75.0F && pendingQuartiles.contains(50)) {
                        pendingQuartiles.remove(new Integer(50));
                    } else if (percent >= 75.0F && percent < 100.0F && pendingQuartiles.contains(75)) {
                        pendingQuartiles.remove(new Integer(75));
                    }

                }
            }
        };
        progressTimer = new Timer();
        // A fresh Timer is made each time, because a cancelled Timer cannot schedule again.
        progressTimer.schedule(task, 200L, 200L);
    }

    // The close offset is either a percentage of the video ("25%") or a time position ("hh:mm:ss.fff").
    private boolean isSkipAvailable(int currentMillis, int totalMillis) {
        String closeOffset = ad.getCloseOffsetStr();
        if (TextUtils.isEmpty(closeOffset)) {
            return false;
        }
        // Accepts 0 to 100 with optional decimals, such as "12.5%". Example: "25%" with 3000 of
        // 10000 ms played gives 30 >= 25, so skipping is allowed.
        if (closeOffset.matches("^(100|[0-9]{1,2})(\\.\\d+)?%$")) {
            float skipPercent = (float) currentMillis * 100.0F / (float) totalMillis;
            float closeOffsetPercent = Float.parseFloat(closeOffset.replaceAll("%", ""));
            return skipPercent >= closeOffsetPercent;
        }
        // Accepts mm:ss or hh:mm:ss with hours 00 to 23 and an optional fraction; the offset is
        // compared as total milliseconds against the current position.
        if (closeOffset.matches("^((2[0-3]|[0-1]\\d):)?[0-5]\\d:[0-5]\\d(\\.\\d+)?$")) {
            TimeSpan timeSpan = new TimeSpan(closeOffset);
            return currentMillis >= timeSpan.getTotalMilliseconds();
        }
        // Any other format returns false, so the timer never shows the skip button.
        return false;
    }

    private void finish() {
        // Failure is reported to both listeners before release drops them; this runs from the
        // constructor and from a video error.
        callback.onAdFailed();
        skipListener.onFailed();
        release();
    }

    /**
     * Called by the end-card page's script through the bridge, on the WebView's bridge thread
     * rather than the UI thread.
     */
    @JavascriptInterface
    public void endCardClicked() {
        AdEventDispatcher.fire(adId, AerServEvent.AD_CLICKED);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void load() {
        setUpVideo();
    }

    @Override
    public void pause() {
        synchronized (lock) {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    // The position is saved only when the video was playing, so a second pause
                    // keeps the first saved position.
                    savedPosition = videoView.getCurrentPosition();
                    stopProgressTimer();
                }

            }
        }
    }

    @Override
    public void play() {
        synchronized (lock) {
            // After completion or release this does nothing, so the end card is never covered
            // again.
            if (!playbackCompleted && videoView != null) {
                if (savedPosition > 0) {
                    videoView.seekTo(savedPosition);
                }

                videoView.start();
                // Stopping before starting leaves exactly one timer running when play() is called
                // repeatedly.
                stopProgressTimer();
                startProgressTimer();
            }

        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            // Cancelling lets a tick already in progress finish, but no new tick is scheduled.
            progressTimer.cancel();
            progressTimer = null;
        }

    }

    @Override
    public void destroy() {
        release();
    }

    private void release() {
        // Holding the lock keeps a timer tick from reading the views while they are nulled.
        synchronized (lock) {
            stopProgressTimer();
            removeAllViews();
            if (videoView != null) {
                videoView.stopPlayback();
                videoView = null;
            }

            if (endCardWebView != null) {
                endCardWebView.removeAllViews();
                endCardWebView.destroyDrawingCache();
                endCardWebView.clearCache(true);
                endCardWebView.clearHistory();

                endCardWebView = null;
            }

            // All outside references are dropped, so after release the pause and play calls find a
            // null video view and do nothing.
            callback = null;
            progressBar = null;
            skipButton = null;
            activity = null;
            skipListener = null;
        }
    }
}
