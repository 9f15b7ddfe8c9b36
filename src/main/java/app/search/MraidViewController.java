package app.search;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.adapter.asaerserv.mraid.MraidAction;

/**
 * Runs an MRAID ad in its activity: shows or hides the close button, follows the orientation the
 * ad asks for, and closes the activity when the ad closes.
 */
public class MraidViewController implements MraidBridgeListener, OrientationPropertiesListener {
    private static final String TAG = MraidViewController.class.getSimpleName();
    private final Activity activity;
    private final AdController controller;
    private final String adId;
    private final View closeButton;
    private MraidWebView webView;

    public MraidViewController(Activity activity, AdController controller, String adId, View closeButton) {
        this.activity = activity;
        this.controller = controller;
        this.adId = adId;
        this.closeButton = closeButton;
    }

    @Override
    public void attachWebView(MraidWebView webView) {
        this.webView = webView;
    }

    @Override
    public MraidWebView getWebView() {
        return webView;
    }

    @Override
    public void onRendered() {
        controller.onAdFound();
    }

    @Override
    public void onLayoutChanged() {
        if (webView != null) {
            webView.requestLayout();
        }
    }

    @Override
    public void onUseCustomClose(boolean useCustomClose) {
        closeButton.setVisibility(useCustomClose ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onActionError(MraidAction action, Exception error) {
        AdLogger.warning(TAG, action + " failed: " + error.getMessage());
    }

    @Override
    public void onOrientationPropertiesChanged(boolean allowOrientationChange, String forceOrientation) {
        if ("portrait".equals(forceOrientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(forceOrientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(allowOrientationChange
                    ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    /**
     * The ad closed itself or its close button was tapped.
     */
    public void onClosed() {
        AdEventDispatcher.fire(adId, AerServEvent.AD_DISMISSED);
        controller.onCompleted();
        activity.finish();
    }
}
