// Stand-in for the AerServ SDK: com.aerserv.sdk.model.ad.VASTProviderAd, a VAST video ad: its media file, the offset
// (ms) after which it may be skipped (null: never), and whether it starts muted.
package com.aerserv.sdk.model.ad;

import com.aerserv.sdk.AerServVirtualCurrency;

public class VASTProviderAd extends ProviderAd {

    private final AerServVirtualCurrency virtualCurrency = new AerServVirtualCurrency();
    private final boolean muted;
    private final String mediaFileUrl;
    private final Integer skipOffset;

    public VASTProviderAd(boolean muted, String mediaFileUrl, Integer skipOffset) {
        super(AdType.VIDEO);
        this.muted = muted;
        this.mediaFileUrl = mediaFileUrl;
        this.skipOffset = skipOffset;
    }

    public AerServVirtualCurrency getVirtualCurrency() {
        return virtualCurrency;
    }

    public boolean isMuted() {
        return muted;
    }

    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    public Integer getSkipOffset() {
        return skipOffset;
    }
}
