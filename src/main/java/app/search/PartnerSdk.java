package app.search;

import android.app.Activity;

/**
 * A partner network's SDK that shows an ad the partner has loaded.
 */
public interface PartnerSdk {
    void show(Activity activity, boolean interstitial, PartnerAdConfig config);

    /**
     * TRUE once the ad shows, FALSE if it failed, null while still trying.
     */
    Boolean checkStatus(boolean interstitial);
}
