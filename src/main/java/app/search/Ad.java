package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One suggestion of the affinity server: title, display, impression, redirect, icon and banner urls.
 */
public class Ad {

    @Expose
    private String title;
    @Expose
    private String impurl;
    @Expose
    private String durl;
    @Expose
    private String rurl;
    @Expose
    private String iurl;
    @Expose
    private String burl;
    @Expose
    private String desc;
    @Expose
    private String brand;
    @Expose
    private String category;

    public String getTitle() {
        return title;
    }

    public String getImpurl() {
        return impurl;
    }

    public String getDurl() {
        return durl;
    }

    public String getRurl() {
        return rurl;
    }

    public String getIurl() {
        return iurl;
    }

    public String getBurl() {
        return burl;
    }

    public String getDesc() {
        return desc;
    }

    public String getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    public static class AdResponse {

        @SerializedName("data")
        @Expose
        private List<Ad> data;

        public List<Ad> getData() {
            return data;
        }
    }
}
