/*
 * Holds one search engine's settings read from JSON by Gson: code, name, image, color, home and
 * search URLs, and a default flag. Each JSON key is mapped to its field with @SerializedName, and
 * every field except selected carries @Expose. selected is a plain flag changed only through its
 * setter. Equality depends on the code alone.
 */
package app.search;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchEngine {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    @SerializedName("color")
    @Expose
    private String color;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("search_url")
    @Expose
    private String searchUrl;

    /**
     * Boxed Boolean, so getDefault returns null when the JSON has no "default" key.
     */
    @SerializedName("default")
    @Expose
    private Boolean _default;

    boolean selected;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getSearchUrl() {
        return searchUrl;
    }
    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Boolean getDefault() {
        return _default;
    }

    /**
     * Only the code is compared, so lookups such as contains or indexOf treat engines with equal
     * codes as the same, whatever their other fields.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof SearchEngine) {
            SearchEngine searchEngine = (SearchEngine) obj;
            return searchEngine.getCode().equals(getCode());
        }
        return false;
    }
}
