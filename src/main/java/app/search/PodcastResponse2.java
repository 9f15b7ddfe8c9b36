package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The featured podcast categories.
 */
public class PodcastResponse2 {

    @SerializedName("categories")
    @Expose
    private List<PodcastCategory> categories;

    public List<PodcastCategory> getCategories() {
        return categories;
    }
}
