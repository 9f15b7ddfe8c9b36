package com.zenreren.servicelib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event: a name, an id, where it came from and its string properties. It crosses
 * process boundaries as a Parcelable and is stored as Gson JSON.
 */
public class Event implements Parcelable {
    private String eventName;
    private String eventid;
    private String eventsource;
    private String isSystemService;
    private String isUsingShortCircuitedClient;
    private long eventEpocheTime;
    private Map<String, String> properties = new HashMap<>();

    public Event(String eventName, boolean isSystemService, boolean isUsingShortCircuitedClient, String eventid) {
        this.eventName = eventName;
        this.isSystemService = String.valueOf(isSystemService);
        this.isUsingShortCircuitedClient = String.valueOf(isUsingShortCircuitedClient);
        this.eventid = eventid;
        this.eventEpocheTime = System.currentTimeMillis();
    }

    protected Event(Parcel in) {
        eventName = in.readString();
        eventid = in.readString();
        eventsource = in.readString();
        isSystemService = in.readString();
        isUsingShortCircuitedClient = in.readString();
        eventEpocheTime = in.readLong();
        in.readMap(properties, String.class.getClassLoader());
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public void put(String key, String value) {
        properties.put(key, value);
    }

    public void put(String key, int value) {
        properties.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        properties.put(key, String.valueOf(value));
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventid() {
        return eventid;
    }

    public String getEventSource() {
        return eventsource;
    }

    public void setEventsource(String eventsource) {
        this.eventsource = eventsource;
    }

    public String getIsSystemService() {
        return isSystemService;
    }

    public String getIsUsingShortCircuitedClient() {
        return isUsingShortCircuitedClient;
    }

    public long getEventEpocheTime() {
        return eventEpocheTime;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventName);
        dest.writeString(eventid);
        dest.writeString(eventsource);
        dest.writeString(isSystemService);
        dest.writeString(isUsingShortCircuitedClient);
        dest.writeLong(eventEpocheTime);
        dest.writeMap(properties);
    }
}
