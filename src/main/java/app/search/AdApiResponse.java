/*
 * Gson model for an ad-tags reply: the RESPONSE object maps to AdResponse, while REQUEST and
 * RESULT are kept as raw strings.
 */
package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdApiResponse {

    @Expose
    @SerializedName("RESPONSE")
    public AdResponse response;

    @Expose
    @SerializedName("REQUEST")
    String request;

    @Expose
    @SerializedName("RESULT")
    String result;
}
