// Stand-in for the AerServ SDK: the banner configuration (placement, refresh, listener) under the
// name the launcher's code uses for it, com.aerserv.sdk.AerServLoader. Fetches nothing.
package com.aerserv.sdk;

import android.content.Context;

public class AerServLoader {
    private static boolean debugMode;
    private final Context context;
    private final String placement;
    private boolean autoRefresh;
    private AerServEventListener eventListener;

    public AerServLoader(Context context, String placement) {
        this.context = context;
        this.placement = placement;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setEventListener(AerServEventListener listener) {
        this.eventListener = listener;
    }

    public Context getContext() {
        return context;
    }

    public String getPlacement() {
        return placement;
    }

    public AerServEventListener getEventListener() {
        return eventListener;
    }
}
