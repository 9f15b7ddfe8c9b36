package com.zenreren.serviceclient;

import android.content.Context;
import android.util.Log;

import com.zenreren.servicelib.Event;

import app.search.AnalyticsBootstrap;
import app.search.EventHandler;
import app.search.ServiceEventListener;

/**
 * The in-process ("short-circuited") client: hands each event on the caller's thread to the sink
 * chain that AnalyticsBootstrap builds. A sink that fails is logged; the caller never sees it.
 */
public class ServiceClient implements EventHandler {
    private static final String TAG = ServiceClient.class.getSimpleName();
    private final Context context;
    private ServiceEventListener sinks;

    ServiceClient(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void handle(Event event) {
        try {
            if (sinks == null) {
                sinks = AnalyticsBootstrap.createTracker(context);
            }
            if (sinks != null) {
                sinks.onEvent(event);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, event.getEventName() + " " + event.getProperties() + " not delivered", e);
        }
    }
}
