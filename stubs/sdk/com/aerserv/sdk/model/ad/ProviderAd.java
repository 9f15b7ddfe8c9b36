// Stand-in for the AerServ SDK: com.aerserv.sdk.model.ad.ProviderAd, an ad handed to the full-screen ad activities.
package com.aerserv.sdk.model.ad;

import java.io.Serializable;

public abstract class ProviderAd implements Serializable {

    private final AdType adType;

    protected ProviderAd(AdType adType) {
        this.adType = adType;
    }

    public AdType getAdType() {
        return adType;
    }
}
