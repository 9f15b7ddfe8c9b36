/*
 * Plays a video ad with an end card. onCreate reads a VideoWithEndCardProviderAd from the payload,
 * builds a black full-screen root, adds a VideoEndCardView's view to it, and then loads, shows and
 * plays that player. Pause, resume and destroy are forwarded to the player, each step catching and
 * logging its own exceptions. The end-card listener finishes the activity, notifying the ad
 * listener first on completion, and a dispatcher handler turns an internal render failure into
 * AD_DISMISSED plus finish().
 */
package app.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.model.ad.VideoWithEndCardProviderAd;

import java.util.List;

public class InterstitialActivity extends AdActivity {
    private static final String TAG = InterstitialActivity.class.getSimpleName();
    private VideoWithEndCardProviderAd providerAd;
    private InterstitialPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No try surrounds this part of onCreate, so a missing payload or ad throws out of
        // onCreate instead of ending in finish().
        Bundle payload = getIntent().getExtras().getBundle("payload");
        if (payload.getSerializable("providerAd") == null) {
            throw new IllegalArgumentException("Didn't get a correctly configured payload.  Cannot continue.");
        }
        // The cast throws ClassCastException if the payload holds another ProviderAd subclass.
        this.providerAd = (VideoWithEndCardProviderAd) payload.getSerializable("providerAd");
        initialize();
        this.rootLayout = new RelativeLayout(this);
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.rootLayout.setBackgroundColor(Color.BLACK);
        // endCardListener is a field initializer, so it is already set here even though it is
        // declared below onCreate.
        this.player = new VideoEndCardView(this, this.providerAd, this.listener, this.endCardListener, this.adId);
        this.rootLayout.addView(this.player.getView());
        setContentView(this.rootLayout);
        buildLayout();
        registerEvents();
        play();
        AdEventDispatcher.register(this.adId, new AdEventAdapter() {
            @Override
            public void onEvent(AerServEvent event, List<Object> data) {
            }

            @Override
            public void onEventReceived(AerServEvent event, List<Object> data) {
                if (event == AerServEvent.INTERNAL_AD_FAILED_TO_RENDER) {
                    AdEventDispatcher.fire(InterstitialActivity.this.adId, AerServEvent.AD_DISMISSED);
                    InterstitialActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void buildLayout() {
        // Each step catches separately, so a failed load still lets onShow and play run.
        try {
            this.player.load();
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception building interstitial player", e);
        }
    }

    @Override
    protected void registerEvents() {
        try {
            this.player.onShow();
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception registering events", e);
        }
    }

    @Override
    protected void play() {
        try {
            this.player.play();
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception playing interstitial", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            this.player.pause();
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception pausing", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resuming calls play again; since Android calls onResume right after the first
            // onCreate, play runs twice at launch.
            this.player.play();
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception resuming", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            this.player.destroy();
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception destroying", e);
        }
    }

    /**
     * onFailed is not overridden, so a failure takes the onDismissed path and finishes without
     * notifying the ad listener.
     */
    private EndCardListener endCardListener = new EndCardListener() {
        @Override
        public void onDismissed() {
            InterstitialActivity.this.finish();
        }

        @Override
        public void onCompleted() {
            if (InterstitialActivity.this.listener != null) {
                InterstitialActivity.this.listener.onCompleted();
            }
            InterstitialActivity.this.finish();
        }
    };
}
