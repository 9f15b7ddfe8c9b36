// Stand-in for the AerServ SDK: com.aerserv.sdk.model.ad.VASTProviderAd, a VAST video ad.
package com.aerserv.sdk.model.ad;

import com.aerserv.sdk.AerServVirtualCurrency;

public class VASTProviderAd extends ProviderAd {

    private final AerServVirtualCurrency virtualCurrency = new AerServVirtualCurrency();
    private final boolean muted;

    public VASTProviderAd(boolean muted) {
        super(AdType.VIDEO);
        this.muted = muted;
    }

    public AerServVirtualCurrency getVirtualCurrency() {
        return virtualCurrency;
    }

    public boolean isMuted() {
        return muted;
    }
}
