/*
 * Shows an ad by reading a ProviderAd from the intent's payload bundle, choosing a strategy object
 * by the ad's type, and delegating layout, event registration, playback and the pause, resume and
 * destroy lifecycle to that strategy. Any exception during setup is logged and the activity
 * finishes. A dispatcher handler for this adId turns an internal render failure into AD_DISMISSED
 * and closes the activity. On destroy the strategy and listener are torn down and the adId's
 * resources are released.
 */
package app.search;

import android.os.Bundle;

import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.model.ad.HTMLProviderAd;
import com.aerserv.sdk.model.ad.MraidProviderAd;
import com.aerserv.sdk.model.ad.ProviderAd;

import java.util.List;

public final class AdStrategyActivity extends AdActivity {
    private static final String TAG = AdStrategyActivity.class.getSimpleName();
    /**
     * Null until onCreate's switch assigns it, so it stays null when setup throws early; the
     * lifecycle methods check for that.
     */
    private AdStrategy strategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Neither getExtras() nor the payload is null-checked; a missing one throws a
            // NullPointerException that the catch below turns into finish().
            Bundle payload = getIntent().getExtras().getBundle("payload");
            ProviderAd providerAd = (ProviderAd) payload.getSerializable("providerAd");
            if (providerAd == null) {
                throw new IllegalArgumentException("Didn't get a correctly configured payload. Cannot continue.");
            }
            // Each case casts to the subtype its strategy expects, so VIDEO reads an
            // HTMLProviderAd; an ad of another class throws ClassCastException and ends in
            // finish().
            switch (providerAd.getAdType()) {
                case HTML:
                    this.strategy = new HtmlAdStrategy(this, this.listener, (HTMLProviderAd) providerAd, payload);
                    break;
                case MRAID:
                    this.strategy = new MraidAdStrategy(this, this.listener, (MraidProviderAd) providerAd, payload);
                    break;
                case EXPANDED_MRAID:
                    this.strategy = new ExpandedMraidStrategy(this, this.listener, (MraidProviderAd) providerAd, payload);
                    break;
                case VIDEO:
                    this.strategy = new VideoAdStrategy(this, this.listener, (HTMLProviderAd) providerAd, payload);
                    break;
                default:
                    throw new IllegalArgumentException("Ad found, but no strategy exists for ad type " + providerAd.getAdType());
            }
            // These run only once strategy is set, because buildLayout, registerEvents and play
            // forward straight to it without a null check.
            initialize();
            buildLayout();
            registerEvents();
            play();
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception caught", e);
            finish();
        }
        // Registered outside the try, so it happens even when setup failed and finish() was
        // already called.
        AdEventDispatcher.register(this.adId, new AdEventAdapter() {
            @Override
            public void onEvent(AerServEvent event, List<Object> data) {
            }

            @Override
            public void onEventReceived(AerServEvent event, List<Object> data) {
                if (event == AerServEvent.INTERNAL_AD_FAILED_TO_RENDER) {
                    AdEventDispatcher.fire(AdStrategyActivity.this.adId, AerServEvent.AD_DISMISSED);
                    AdStrategyActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (this.strategy != null) {
                this.strategy.pause();
            }
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception caught", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (this.strategy != null) {
                this.strategy.resume();
            }
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception caught", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (this.strategy != null) {
                this.strategy.destroy();
            }
            if (this.listener != null) {
                this.listener.onDestroy();
            }
        } catch (Exception e) {
            AdLogger.error(TAG, "Exception caught", e);
        }
        // Outside the try, so the adId's resources are released even if strategy or listener
        // teardown throws.
        AdResourceReleaser.release(this.adId);
    }

    @Override
    protected void buildLayout() {
        this.strategy.buildLayout();
    }

    @Override
    protected void registerEvents() {
        this.strategy.registerEvents();
    }

    @Override
    protected void play() {
        this.strategy.play();
    }
}
