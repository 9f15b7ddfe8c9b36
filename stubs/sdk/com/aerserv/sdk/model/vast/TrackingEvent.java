// Stand-in for the AerServ SDK: com.aerserv.sdk.model.vast.TrackingEvent, a VAST tracking URL.
package com.aerserv.sdk.model.vast;

public class TrackingEvent {

    private final String trackingUri;

    public TrackingEvent(String trackingUri) {
        this.trackingUri = trackingUri;
    }

    public String getTrackingUri() {
        return trackingUri;
    }
}
