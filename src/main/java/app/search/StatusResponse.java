/*
 * Gson model for a response that carries a single status string, which toString prints as
 * RESPONSE{status = '...'}.
 */
package app.search;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("status")
    private String status;

        @Override
    public String toString() {
        return "RESPONSE{" +
                "status = '" + status + '\'' +
                "}";
    }
}
