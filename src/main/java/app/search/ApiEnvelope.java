/*
 * Gson model for a reply envelope whose RESPONSE carries only a status, with REQUEST and RESULT
 * kept as strings.
 */
package app.search;

import com.google.gson.annotations.SerializedName;

public class ApiEnvelope {

    @SerializedName("REQUEST")
    private String request;

    @SerializedName("RESULT")
    private String result;

    @SerializedName("RESPONSE")
    private StatusResponse response;
}
