/*
 * Gson model for a language configuration: an alarm frequency plus ten string lists, one under
 * each language code key. Every field is marked @Expose, so a Gson built to skip unexposed fields
 * still reads all of them.
 */
package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The POJO class to map language config from the JSON response
 */

public class LanguageConfig {
    /**
     * Gson uses this no-argument constructor to create an instance and then fills in the fields.
     */
    @SuppressWarnings("unused")
    public LanguageConfig(){}

    /**
     * Read from the alarm_frequency key. It stays 0 when the key is absent because the field is a
     * primitive long.
     */
    @SerializedName("alarm_frequency")
    @Expose
    long alarmFrequency;

    @SerializedName("en")
    @Expose
    List<String> english;

    @SerializedName("hi")
    @Expose
    List<String> hindi;

    @SerializedName("kn")
    @Expose
    List<String> kannada;

    @SerializedName("mr")
    @Expose
    List<String> marathi;

    @SerializedName("ta")
    @Expose
    List<String> tamil;

    @SerializedName("te")
    @Expose
    List<String> telugu;

    @SerializedName("ml")
    @Expose
    List<String> malayalam;

    @SerializedName("gu")
    @Expose
    List<String> gujarati;

    @SerializedName("bn")
    @Expose
    List<String> bengali;

    @SerializedName("pa")
    @Expose
    List<String> punjabi;

}
