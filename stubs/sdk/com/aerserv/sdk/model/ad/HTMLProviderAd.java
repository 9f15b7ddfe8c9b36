// Stand-in for the AerServ SDK: com.aerserv.sdk.model.ad.HTMLProviderAd.
package com.aerserv.sdk.model.ad;

public class HTMLProviderAd extends ProviderAd {

    public HTMLProviderAd(AdType adType) {
        super(adType);
    }
}
