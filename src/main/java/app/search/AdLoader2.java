package app.search;

import com.aerserv.sdk.model.Placement;
import com.aerserv.sdk.model.ad.ProviderAd;

/**
 * Turns a placement that the ad server answered into the ad to show.
 */
public final class AdLoader2 {

    private AdLoader2() {
    }

    public static void loadAd(Placement placement, AdListener2 listener) {
        ProviderAd ad = placement != null ? placement.getProviderAd() : null;
        if (ad == null) {
            listener.onError("No ad in placement");
            return;
        }
        listener.onAdLoaded(ad);
    }
}
