// Stand-in for the AerServ SDK: com.aerserv.sdk.model.ad.MraidProviderAd.
package com.aerserv.sdk.model.ad;

public class MraidProviderAd extends ProviderAd {

    public MraidProviderAd(AdType adType) {
        super(adType);
    }
}
