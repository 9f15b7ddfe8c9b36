// Stand-in for the AerServ SDK: com.aerserv.sdk.model.vast.TrackingEvents, a VAST list of tracking events.
package com.aerserv.sdk.model.vast;

import java.util.ArrayList;

public class TrackingEvents extends ArrayList<TrackingEvent> {
}
