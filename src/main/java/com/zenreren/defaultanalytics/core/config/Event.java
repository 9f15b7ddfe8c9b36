/*
 * Gson target for one element of the event list in IndusConfig; boxed fields stay null when a key
 * is absent, and model receives a JSON array of strings.
 */
package com.zenreren.defaultanalytics.core.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Event {

    @SerializedName("enabled")
    public Boolean enabled;

    @SerializedName("event")
    public String event;

    @SerializedName("model")
    public List<String> model;

    @SerializedName("priority")
    public Double priority;

    @SerializedName("stream")
    public String stream;

}
