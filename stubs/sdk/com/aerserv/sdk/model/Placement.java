// Stand-in for the AerServ SDK: com.aerserv.sdk.model.Placement, a placement parsed from the ad server's response.
package com.aerserv.sdk.model;

public class Placement {

    private final String response;

    private Placement(String response) {
        this.response = response;
    }

    public static Placement parsePlacement(String response, boolean isDebug) {
        return new Placement(response);
    }
}
