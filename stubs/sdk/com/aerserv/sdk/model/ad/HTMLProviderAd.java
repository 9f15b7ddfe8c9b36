// Stand-in for the AerServ SDK: com.aerserv.sdk.model.ad.HTMLProviderAd, with its markup.
package com.aerserv.sdk.model.ad;

public class HTMLProviderAd extends ProviderAd {

    private final String markup;

    public HTMLProviderAd(AdType adType, String markup) {
        super(adType);
        this.markup = markup;
    }

    public String getMarkup() {
        return markup;
    }
}
