// Stand-in for the AerServ SDK: com.aerserv.sdk.model.Placement, a placement parsed from the ad server's response.
package com.aerserv.sdk.model;

import com.aerserv.sdk.model.ad.AdType;
import com.aerserv.sdk.model.ad.HTMLProviderAd;
import com.aerserv.sdk.model.ad.ProviderAd;

public class Placement {

    private final String response;

    private Placement(String response) {
        this.response = response;
    }

    public static Placement parsePlacement(String response, boolean isDebug) {
        return new Placement(response);
    }

    /**
     * The plain ad of the placement: an HTML ad whose markup is the server's answer (none for an empty answer).
     */
    public ProviderAd getProviderAd() {
        return response == null || response.isEmpty() ? null : new HTMLProviderAd(AdType.HTML, response);
    }
}
