/*
 * Gson model for a location lookup: its key, its localized name and an optional parent city, with
 * helpers that prefer or append the city name.
 */
package com.selberio.minusone.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationResponse implements Serializable {

    @Expose
    @SerializedName("Key")
    public String locationKey;
    @Expose
    @SerializedName("LocalizedName")
    public String name;
    @Expose
    @SerializedName("ParentCity")
    public City city;

    public String getLocationKey() {
        return locationKey;
    }

    public String getName() {
        return city != null && city.name != null ? city.name : name;
    }

    /**
     * Appends the parent city when it is known, so name "A" with city "B" gives "A, B"; otherwise
     * returns just the name.
     */
    public String getCompositeName() {
        return city != null && city.name != null ? name + ", " + city.name : name;
    }



    public static class City implements Serializable {
        @Expose
        @SerializedName("LocalizedName")
        public String name;
    }
}
