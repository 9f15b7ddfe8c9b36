package com.zenreren.serviceclient;

import android.content.Context;

import com.zenreren.servicelib.Event;

import java.util.UUID;

import app.search.Preconditions;

/**
 * Entry point of the event client library: makes events and the client that delivers them.
 * ˏ, ˎ are the names the obfuscated callers use for createEvent and getServiceClient.
 */
public final class ServiceFactory {
    private static ServiceClient client;

    private ServiceFactory() {
    }

    public static Event createEvent(Context context, String eventName) {
        return new Event(eventName, Preconditions.isSystemApp(context), true, UUID.randomUUID().toString());
    }

    public static Event ˏ(Context context, String eventName) {
        return createEvent(context, eventName);
    }

    public static synchronized ServiceClient getServiceClient(Context context) {
        if (client == null) {
            client = new ServiceClient(context.getApplicationContext());
        }
        return client;
    }

    public static ServiceClient getEventHandler(Context context) {
        return getServiceClient(context);
    }

    public static ServiceClient ˎ(Context context) {
        return getServiceClient(context);
    }
}
