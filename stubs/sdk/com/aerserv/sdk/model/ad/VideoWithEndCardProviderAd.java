// Stand-in for the AerServ SDK: com.aerserv.sdk.model.ad.VideoWithEndCardProviderAd, a video ad followed by an HTML
// end card.
package com.aerserv.sdk.model.ad;

import com.aerserv.sdk.AerServVirtualCurrency;

public class VideoWithEndCardProviderAd extends ProviderAd {

    private final AerServVirtualCurrency virtualCurrency = new AerServVirtualCurrency();
    private final String mediaFileUrl;
    private final String endCardMarkup;
    private final String videoClickThruUrl;
    private final String closeOffsetStr;

    public VideoWithEndCardProviderAd(String mediaFileUrl, String endCardMarkup, String videoClickThruUrl, String closeOffsetStr) {
        super(AdType.VIDEO);
        this.mediaFileUrl = mediaFileUrl;
        this.endCardMarkup = endCardMarkup;
        this.videoClickThruUrl = videoClickThruUrl;
        this.closeOffsetStr = closeOffsetStr;
    }

    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    public String getEndCardMarkup() {
        return endCardMarkup;
    }

    public String getVideoClickThruUrl() {
        return videoClickThruUrl;
    }

    public String getCloseOffsetStr() {
        return closeOffsetStr;
    }

    public AerServVirtualCurrency getVirtualCurrency() {
        return virtualCurrency;
    }
}
