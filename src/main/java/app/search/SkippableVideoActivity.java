/*
 * Plays a VAST video ad with mute and skip controls. onCreate reads a VASTProviderAd, starts the
 * inherited timer, then builds a black root holding a centered container with an AdVideoView plus
 * a mute button, and starts playback. The video view's callbacks drive the rest: progress updates
 * the mute button and timer and lazily adds a skip button, events go to the dispatcher, and
 * onVideoReady supplies the LifecycleCallback that pause and resume use. Closing reports
 * completion and dismissal reports an error; both finish the activity.
 */
package app.search;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.model.ad.VASTProviderAd;
import com.aerserv.sdk.view.component.SkipButton;

import java.util.List;

public final class SkippableVideoActivity extends AdActivity {
    private static final String TAG = SkippableVideoActivity.class.getSimpleName();
    private AdVideoView adView;
    private LifecycleCallback currentAd;
    private RelativeLayout container = null;
    private VASTProviderAd providerAd = null;
    private SkipButton skipButton = null;
    private MuteButton muteButton = null;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered; a
     * render failure fires AD_DISMISSED and finishes.
     */
    private AdEventHandler eventListener = new AdEventAdapter() {
        @Override
        public void onEvent(AerServEvent event, List<Object> data) {
        }

        @Override
        public void onEventReceived(AerServEvent event, List<Object> data) {
            if (event == AerServEvent.INTERNAL_AD_FAILED_TO_RENDER) {
                AdEventDispatcher.fire(SkippableVideoActivity.this.adId, AerServEvent.AD_DISMISSED);
                SkippableVideoActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle payload = getIntent().getExtras().getBundle("payload");
            if (payload.getSerializable("providerAd") == null) {
                throw new IllegalArgumentException("Didn't get a correctly configured payload. Cannot continue.");
            }
            this.providerAd = (VASTProviderAd) payload.getSerializable("providerAd");
            // Started before the layout; onProgress compares playback position with its duration.
            this.timer.start();
            initialize();
            buildLayout();
            registerEvents();
            play();
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception caught", e);
            finish();
        }
        // Outside the try, so the handler is registered even when setup failed.
        AdEventDispatcher.register(this.adId, this.eventListener);
    }

    @Override
    protected void buildLayout() {
        // Uses providerAd, so it must run after onCreate reads the payload.
        this.rootLayout = new RelativeLayout(this);
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.rootLayout.setBackgroundColor(Color.BLACK);
        this.container = new RelativeLayout(this);
        this.container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.container.setBackgroundColor(Color.BLACK);
        this.container.setGravity(Gravity.CENTER);
        this.adView = AdVideoView.create(this, new AdVideoListener() {
            @Override
            public void onClose() {
                if (SkippableVideoActivity.this.listener != null) {
                    SkippableVideoActivity.this.listener.onCompleted();
                }
                SkippableVideoActivity.this.finish();
            }

            @Override
            public void onStop() {
                SkippableVideoActivity.this.adView.AdStopped();
            }

            @Override
            public void onDismiss() {
                if (SkippableVideoActivity.this.listener != null) {
                    // A dismissal is reported to the listener as an error, not a completion.
                    SkippableVideoActivity.this.listener.onError();
                }
                SkippableVideoActivity.this.finish();
            }

            @Override
            public void onProgress(int position, final int duration, final Integer skipInterval) {
                SkippableVideoActivity.this.muteButton.onProgress(position, duration);
                // Runs on every progress update at or past the timer's duration, not only the
                // first.
                if (position >= SkippableVideoActivity.this.timer.getDuration()) {
                    SkippableVideoActivity.this.timer.onFinished();
                }
                // The skip button work is posted with runOnUiThread because it creates and adds
                // views; the mute update above is not posted.
                SkippableVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The skip button is created once, on the first progress update that allows skipping.
                        if (SkippableVideoActivity.this.skipButton == null && skipInterval != null && duration > 1000 && duration - position != 1000 && position < duration) {
                            // Example: skipInterval set, duration 15000 and position 3000 give
                            // 12000 remaining, not exactly 1000, so the button is made; a duration
                            // of 1000 or less never gets one, and an update with exactly 1000
                            // remaining is passed over.
                            SkippableVideoActivity.this.skipButton = new SkipButton(SkippableVideoActivity.this, Long.valueOf(skipInterval.longValue()), Long.valueOf(duration), -1, new SkipListener() {
                                @Override
                                public void onSkip() {
                                    // Skipping also reports the video as stopped, the same call
                                    // onStop makes.
                                    SkippableVideoActivity.this.adView.skip();
                                    SkippableVideoActivity.this.adView.AdStopped();
                                }
                            });
                            // Added to rootLayout after the mute button, so it draws above it.
                            SkippableVideoActivity.this.rootLayout.addView(SkippableVideoActivity.this.skipButton);
                        }
                        if (SkippableVideoActivity.this.skipButton != null) {
                            SkippableVideoActivity.this.skipButton.ˊ(position);
                        }
                    }
                });
            }

            @Override
            public void onEvent(AerServEvent event) {
                AdEventDispatcher.fire(SkippableVideoActivity.this.adId, event);
                // An impression additionally fires SHOW_TRANSACTION carrying the ad's
                // virtual-currency transaction information.
                if (event == AerServEvent.AD_IMPRESSION) {
                    AdEventDispatcher.fireWithData(SkippableVideoActivity.this.adId, AerServEvent.SHOW_TRANSACTION, SkippableVideoActivity.this.providerAd.getVirtualCurrency().getAerServTransactionInformation());
                }
            }

            @Override
            public void onVideoReady(LifecycleCallback playerCallback) {
                // currentAd stays null until this fires; onPause and onResume then throw inside
                // their try blocks and the exception is ignored.
                SkippableVideoActivity.this.currentAd = playerCallback;
                SkippableVideoActivity.this.listener.onAdReady(playerCallback);
            }
        }, this.providerAd, this.adId);
        this.adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Drags are consumed; other touches pass on.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        // A View can have only one parent, so it is detached first; the cast assumes that parent
        // is a RelativeLayout.
        if (this.adView.getParent() != null) {
            ((RelativeLayout) this.adView.getParent()).removeView(this.adView);
        }
        this.container.addView(this.adView);
        this.rootLayout.addView(this.container);
        // Starts in the ad's own muted state; the callbacks check adView because onDestroy sets it
        // to null.
        this.muteButton = new MuteButton(this, -1, this.providerAd.isMuted(), new MuteListener() {
            @Override
            public void onMute() {
                if (SkippableVideoActivity.this.adView != null) {
                    SkippableVideoActivity.this.adView.mute();
                }
            }

            @Override
            public void onUnmute() {
                if (SkippableVideoActivity.this.adView != null) {
                    SkippableVideoActivity.this.adView.unmute();
                }
            }
        });
        this.rootLayout.addView(this.muteButton);
        setContentView(this.rootLayout);
        // adView.start() runs inside buildLayout, before onCreate's later play() calls
        // startPlayback().
        this.adView.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Failures are only logged; the activity keeps running.
            this.adView.handleConfigurationChange(newConfig);
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception caught", e);
        }
    }

    @Override
    protected void registerEvents() {
    }

    @Override
    protected void play() {
        this.adView.startPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception, including a null currentAd before the video is ready, is swallowed
            // silently.
            this.currentAd.onPause();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            this.currentAd.onResume();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistered first, so a render-failure event for this adId no longer reaches the
            // handler during teardown.
            AdEventDispatcher.unregister(this.adId, this.eventListener);
            this.adView.destroy();
            this.container.removeAllViews();
            this.adView = null;
            this.skipButton = null;
            this.rootLayout.removeAllViews();
            // All teardown shares one try, so an exception in an earlier step skips the rest,
            // including listener.onDestroy().
            if (this.listener != null) {
                this.listener.onDestroy();
            }
            this.currentAd = null;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
