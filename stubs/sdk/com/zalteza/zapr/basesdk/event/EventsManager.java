// Stand-in for the Zapr base SDK's event manager (not served here): crash events go to the Android log, no network.
package com.zalteza.zapr.basesdk.event;

import android.content.Context;

import com.zalteza.zapr.basesdk.event.datamodels.Event;

public class EventsManager {
    private static EventsManager instance;

    private EventsManager() {
    }

    public static synchronized EventsManager getInstance(Context context) {
        if (instance == null) {
            instance = new EventsManager();
        }
        return instance;
    }

    public void logCrash(Throwable throwable, Event.EventBuilder eventBuilder) {
        android.util.Log.e("ZaprEvents", "crash " + eventBuilder, throwable);
    }
}
