/*
 * Gson maps the JSON keys appId, cognitoId and enabled onto these public fields when IndusConfig
 * parses its nested block.
 */
package com.zenreren.defaultanalytics.core.config;

import com.google.gson.annotations.SerializedName;

public class Ama {

    @SerializedName("appId")
    public String appId;

    @SerializedName("cognitoId")
    public String cognitoId;

    @SerializedName("enabled")
    public Boolean enabled;

}
