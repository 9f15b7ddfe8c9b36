/*
 * Gson model for one forecast entry: epoch seconds, phrase, icon, day flag and a temperature
 * converted from Fahrenheit when read.
 */
package com.selberio.minusone.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherForecast {

    public static class Temperature implements Serializable {
        @Expose
        @SerializedName("Value")
        public Float value;

        // Fahrenheit to Celsius
        public Float getValue() {
            // Float arithmetic after unboxing: 212 gives 100 and 50 gives 10. A null value throws
            // on unboxing.
            return (value - 32) * 5 / 9;
        }
    }

    @Expose
    @SerializedName("EpochDateTime")
    public Long epoch;

    @Expose
    @SerializedName("IconPhrase")
    public String text;
    @Expose
    @SerializedName("WeatherIcon")
    public
    String icon;

    @Expose
    @SerializedName("Temperature")
    public Temperature temperature;

    @Expose
    @SerializedName("IsDaylight")
    public boolean isDayLight;



    /**
     * Epoch seconds to milliseconds, so 1 becomes 1000.
     */
    public Long getEpochMillis() {
        return epoch * 1000;
    }

}
