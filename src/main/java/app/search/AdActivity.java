package app.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.aerserv.sdk.AerServEvent;

/**
 * Base of the full-screen ad activities. They are started with the Bundle "payload" holding the
 * Serializable "providerAd" and the ad id "adId" that the ad's events are fired under.
 */
public abstract class AdActivity extends Activity {
    private static final String TAG = AdActivity.class.getSimpleName();
    /**
     * What the ad's views report to. A failed render is fired as INTERNAL_AD_FAILED_TO_RENDER,
     * which each activity answers by closing.
     */
    protected AdController listener = new AdController() {
        @Override
        public void onAdLoaded() {
            AdLogger.debug(TAG, "ad loaded " + adId);
        }

        @Override
        public void onAdFailed() {
            AdEventDispatcher.fire(adId, AerServEvent.INTERNAL_AD_FAILED_TO_RENDER);
        }

        @Override
        public void onAdFound() {
            AdLogger.debug(TAG, "ad rendered " + adId);
        }

        @Override
        public void setLifecycleCallback(LifecycleCallback callback) {
            AdLogger.debug(TAG, "view ready " + adId);
        }

        @Override
        public void onAdReady(LifecycleCallback callback) {
            AdLogger.debug(TAG, "ad ready " + adId);
        }

        @Override
        public void onStarted() {
            AdLogger.debug(TAG, "ad started " + adId);
        }

        @Override
        public void onCompleted() {
            AdLogger.debug(TAG, "ad completed " + adId);
        }

        @Override
        public void onError() {
            AdEventDispatcher.fire(adId, AerServEvent.AD_FAILED);
        }

        @Override
        public void onDestroy() {
            AdLogger.debug(TAG, "ad closed " + adId);
        }
    };
    protected String adId;
    protected RelativeLayout rootLayout;
    protected AdTimer timer = new AdTimer(AdTimer.DEFAULT_DURATION);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle payload = getIntent().getExtras() != null ? getIntent().getExtras().getBundle("payload") : null;
        adId = payload != null ? payload.getString("adId") : null;
    }

    /**
     * Shows the ad on the whole screen.
     */
    protected void initialize() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected abstract void buildLayout();

    protected abstract void registerEvents();

    protected abstract void play();
}
