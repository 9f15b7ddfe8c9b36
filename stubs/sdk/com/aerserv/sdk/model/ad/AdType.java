// Stand-in for the AerServ SDK: the kind of a com.aerserv.sdk.model.ad.ProviderAd.
package com.aerserv.sdk.model.ad;

public enum AdType {
    HTML,
    MRAID,
    EXPANDED_MRAID,
    VIDEO
}
