package app.search;

import android.content.Context;

/**
 * What an AerServ banner loads: its placement, whether it refreshes, and who hears its events.
 */
public class AerServLoader {

    private static boolean debugMode;

    private final String placementId;
    private boolean autoRefresh;
    private AerServEventListener eventListener;

    public AerServLoader(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setEventListener(AerServEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public String getPlacementId() {
        return placementId;
    }

    public AerServEventListener getEventListener() {
        return eventListener;
    }
}
