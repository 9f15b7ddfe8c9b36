/*
 * Gson model for current conditions: description text, icon code and a metric temperature nested
 * as Temperature, then Metric, then Value.
 */
package com.selberio.minusone.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherCondition implements Serializable {
    @Expose
    @SerializedName("WeatherText")
    public String text;
    @Expose
    @SerializedName("WeatherIcon")
    public String icon;

    @Expose
    @SerializedName("Temperature")
    public Temperature temperature;


    public static class Temperature implements Serializable{
        @Expose
        @SerializedName("Metric")
        public Metric metric;
    }

    public static class Metric implements Serializable{
        /**
         * Boxed, so it stays null when the JSON omits Value.
         */
        @Expose
        @SerializedName("Value")
        public Float value;
    }

}
