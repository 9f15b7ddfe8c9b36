/*
 * Plays a VAST ad through a VastPlayer placed in a full-screen root view. onCreate reads a
 * VASTProviderAd, starts the inherited timer and builds, registers and plays; player callbacks
 * become dispatcher events and ad-listener calls. The adFailed and dismissed flags let onDestroy
 * fire AD_DISMISSED exactly when neither a render failure nor a normal finish has handled closing.
 * A resume that arrives after launch resumes the player, and destroy tears down listener, player,
 * views and timer before releasing the adId's resources.
 */
package app.search;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.model.ad.VASTProviderAd;
import com.aerserv.sdk.model.vast.MediaFile;

import java.util.List;

public class VastActivity extends AdActivity {
    private static final String TAG = VastActivity.class.getSimpleName();
    private VastPlayer vastPlayer;
    private VASTProviderAd providerAd = null;
    /**
     * Android calls onResume right after the first onCreate, when play() has just started, so that
     * first resume is skipped.
     */
    private boolean firstResume = true;
    private boolean adFailed = false;
    private boolean dismissed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AdLogger.info(getClass().getName(), "VAST Activity started");
            Bundle payload = getIntent().getExtras().getBundle("payload");
            if (payload.getSerializable("providerAd") == null) {
                throw new IllegalArgumentException("Didn't get a correctly configured payload.  Cannot continue.");
            }
            this.providerAd = (VASTProviderAd) payload.getSerializable("providerAd");
            this.timer.start();
            initialize();
            buildLayout();
            registerEvents();
            play();
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception caught", e);
            finish();
        }
        AdEventDispatcher.register(this.adId, new AdEventAdapter() {
            @Override
            public void onEvent(AerServEvent event, List<Object> data) {
            }

            @Override
            public void onEventReceived(AerServEvent event, List<Object> data) {
                if (event == AerServEvent.INTERNAL_AD_FAILED_TO_RENDER) {
                    // Marks the failure so onDestroy does not fire AD_DISMISSED for it.
                    VastActivity.this.adFailed = true;
                    VastActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void buildLayout() {
        this.rootLayout = new RelativeLayout(this);
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.rootLayout.setBackgroundColor(-14540254);
        this.vastPlayer = new VastPlayer(this, this.providerAd, new VastPlayerListener() {
            @Override
            public void onStarted() {
                // Start fires AD_LOADED, AD_IMPRESSION and then SHOW_TRANSACTION with the ad's
                // virtual-currency transaction information.
                VastActivity.this.listener.onStarted();
                AdEventDispatcher.fire(VastActivity.this.adId, AerServEvent.AD_LOADED);
                AdEventDispatcher.fire(VastActivity.this.adId, AerServEvent.AD_IMPRESSION);
                AdEventDispatcher.fireWithData(VastActivity.this.adId, AerServEvent.SHOW_TRANSACTION, VastActivity.this.providerAd.getVirtualCurrency().getAerServTransactionInformation());
            }

            @Override
            public void onProgress(int seconds, int progress) {
                // Fires on every update where seconds reaches the timer's duration, not only the
                // first.
                if (seconds >= VastActivity.this.timer.getDuration()) {
                    VastActivity.this.timer.onFinished();
                }
            }

            @Override
            public void onError(String message) {
                try {
                    // Guarded, so a failing listener still lets finish() run; onDestroy then fires
                    // AD_DISMISSED because neither flag is set.
                    VastActivity.this.listener.onError();
                } catch (Exception e) {
                    AdLogger.error(VastActivity.TAG, "Exception caught", e);
                }
                VastActivity.this.finish();
            }

            @Override
            public void onFinished(boolean timedOut) {
                // A timed-out finish skips AD_COMPLETED but still dismisses and reports
                // onCompleted to the listener.
                if (!timedOut) {
                    AdEventDispatcher.fire(VastActivity.this.adId, AerServEvent.AD_COMPLETED);
                }
                try {
                    // Holds the calling thread for 500 ms between completion and dismissal.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AdEventDispatcher.fire(VastActivity.this.adId, AerServEvent.AD_DISMISSED);
                // Set before finish() so onDestroy does not fire AD_DISMISSED a second time.
                VastActivity.this.dismissed = true;
                VastActivity.this.listener.onCompleted();
                VastActivity.this.finish();
            }

            @Override
            public void onClicked() {
                AdEventDispatcher.fire(VastActivity.this.adId, AerServEvent.AD_CLICKED);
            }

            @Override
            public void onMediaFile(MediaFile mediaFile) {
            }

            @Override
            public void onAdReady(LifecycleCallback playerCallback) {
                VastActivity.this.listener.onAdReady(playerCallback);
            }
        }, this.adId, false);
        this.rootLayout.addView(this.vastPlayer.getView());
        setContentView(this.rootLayout);
    }

    @Override
    protected void registerEvents() {
    }

    @Override
    protected void play() {
        // Runs from onCreate after buildLayout has created vastPlayer.
        this.vastPlayer.play();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Skipped when finishing, since onDestroy destroys the player anyway.
            if (!isFinishing()) {
                this.vastPlayer.pause();
            }
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception caught", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!this.firstResume) {
                try {
                    this.vastPlayer.resume();
                } catch (IllegalStateException e) {
                    this.vastPlayer.destroy();
                    finish();
                }
            }
        } catch (Exception e2) {
            AdLogger.error(TAG, "Exception caught", e2);
        }
        // Cleared even if resuming threw, so only the launch resume is skipped.
        this.firstResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Normal finish sets dismissed and render failure sets adFailed, so both skip this; any
        // other destroy, such as after onError, fires it.
        if (!this.adFailed && !this.dismissed) {
            AdEventDispatcher.fire(this.adId, AerServEvent.AD_DISMISSED);
        }
        if (this.listener != null) {
            this.listener.onDestroy();
            this.listener = null;
        }
        try {
            if (this.vastPlayer != null) {
                this.vastPlayer.destroy();
                this.vastPlayer = null;
            }
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception caught", e);
        }
        this.providerAd = null;
        if (this.rootLayout != null) {
            this.rootLayout.removeAllViews();
            this.rootLayout = null;
        }
        this.timer = null;
        // Runs last, after player, views and timer are torn down.
        AdResourceReleaser.release(this.adId);
    }
}
