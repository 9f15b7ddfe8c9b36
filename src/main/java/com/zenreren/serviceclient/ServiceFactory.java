package com.zenreren.serviceclient;

import android.content.Context;

import com.zenreren.servicelib.Event;

import java.util.UUID;

import app.search.Preconditions;

/**
 * Entry point of the event client library: makes events and the client that delivers them.
 */
public final class ServiceFactory {
    private static ServiceClient client;

    private ServiceFactory() {
    }

    public static Event createEvent(Context context, String eventName) {
        return new Event(eventName, Preconditions.isSystemApp(context), true, UUID.randomUUID().toString());
    }

    public static synchronized ServiceClient getServiceClient(Context context) {
        if (client == null) {
            client = new ServiceClient(context.getApplicationContext());
        }
        return client;
    }
}
