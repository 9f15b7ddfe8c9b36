package app.search;

import android.app.Activity;
import android.os.Bundle;

import com.aerserv.sdk.model.ad.MraidProviderAd;

/**
 * Shows an MRAID banner that was expanded to the whole screen.
 */
public class ExpandedMraidStrategy extends MraidAdStrategy {

    public ExpandedMraidStrategy(Activity activity, AdController listener, MraidProviderAd ad, Bundle payload) {
        super(activity, listener, ad, payload);
    }

    @Override
    public void buildLayout() {
        super.buildLayout();
        webView.setIsExpandedBannerWithUrl();
    }
}
