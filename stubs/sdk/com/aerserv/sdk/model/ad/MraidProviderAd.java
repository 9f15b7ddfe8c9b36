// Stand-in for the AerServ SDK: com.aerserv.sdk.model.ad.MraidProviderAd, with its markup.
package com.aerserv.sdk.model.ad;

public class MraidProviderAd extends ProviderAd {

    private final String markup;

    public MraidProviderAd(AdType adType, String markup) {
        super(adType);
        this.markup = markup;
    }

    public String getMarkup() {
        return markup;
    }
}
