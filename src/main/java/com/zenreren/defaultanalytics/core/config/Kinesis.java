/*
 * Gson target for the kinesis block that IndusConfig parses, holding a cognitoId, an enabled flag
 * and a region.
 */
package com.zenreren.defaultanalytics.core.config;

import com.google.gson.annotations.SerializedName;

public class Kinesis {

    @SerializedName("cognitoId")
    public String cognitoId;

    @SerializedName("enabled")
    public Boolean enabled;

    @SerializedName("region")
    public String region;

}
