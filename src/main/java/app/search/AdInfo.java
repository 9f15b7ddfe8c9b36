/*
 * Gson model for the fields of one ad. Each JSON key maps to a string field of the same name, and
 * every field is marked @Expose, so all six are read even by a Gson built to skip unexposed
 * fields.
 */
package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdInfo {

    @Expose
    @SerializedName("ad_description")
    String ad_description;
    @Expose
    @SerializedName("ad_image_url")
    String ad_image_url;
    @Expose
    @SerializedName("ad_link_title")
    String ad_link_title;
    @Expose
    @SerializedName("ad_link_url")
    String ad_link_url;
    @Expose
    @SerializedName("ad_title")
    String ad_title;
    @Expose
    @SerializedName("ad_type")
    String ad_type;
}
