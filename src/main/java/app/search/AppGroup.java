/*
 * Gson model of a named group of search engines, with an image URL and a deep link; JSON keys map
 * to fields through the serialized names.
 */
package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppGroup {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    @SerializedName("deeplink")
    @Expose
    private String deeplink;

    @SerializedName("apps")
    @Expose
    private List<SearchEngine> apps = null;

    @SerializedName("search_enabled")
    @Expose
    private Boolean searchEnabled;

    public AppGroup(String name, String imageUrl, String deeplink, List<SearchEngine> apps) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.deeplink = deeplink;
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public List<SearchEngine> getApps() {
        return apps;
    }

}
