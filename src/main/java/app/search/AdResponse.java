/*
 * Gson model for the ad RESPONSE object: a list of pre-roll strings and the ad source type, both
 * read from hyphenated JSON keys.
 */
package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {
    /**
     * Starts as an empty list, so a reply without this key still gives a non-null list when Gson
     * creates the object through the default constructor.
     */
    @Expose
    @SerializedName("pre-roll")
    public List<String> preRoll = new ArrayList<>();

    @Expose
    @SerializedName("ad-source-type")
    public String ad_source_type;

    @Override
    public String toString() {
        return "RESPONSE{" +
                ",pre-roll = '" + preRoll + '\'' +
                "}";
    }
}
