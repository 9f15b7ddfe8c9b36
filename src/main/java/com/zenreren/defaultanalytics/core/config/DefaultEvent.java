/*
 * Gson target for the default event block that IndusConfig parses; a key absent from the JSON
 * leaves its boxed field null.
 */
package com.zenreren.defaultanalytics.core.config;

import com.google.gson.annotations.SerializedName;

public class DefaultEvent {

    @SerializedName("enabled")
    public Boolean enabled;

    @SerializedName("priority")
    public Double priority;

    @SerializedName("stream")
    public String stream;

}
