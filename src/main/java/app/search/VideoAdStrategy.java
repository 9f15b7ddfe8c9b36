package app.search;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.aerserv.sdk.model.ad.HTMLProviderAd;

/**
 * Shows a video ad whose player is HTML markup, in landscape.
 */
public class VideoAdStrategy extends HtmlAdStrategy {

    public VideoAdStrategy(Activity activity, AdController listener, HTMLProviderAd ad, Bundle payload) {
        super(activity, listener, ad, payload);
    }

    @Override
    public void buildLayout() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.buildLayout();
    }
}
