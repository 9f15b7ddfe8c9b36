package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One recommendation of the recommendation server: the app or link it points at and its tags
 * (icon, title, banner, description, display url).
 */
public class RecommendationResponse {

    @SerializedName("package_name")
    @Expose
    private String packageName;
    @SerializedName("target")
    @Expose
    private String target;
    @SerializedName("tags")
    @Expose
    private List<TagResponse> tags;

    public String getPackageName() {
        return packageName;
    }

    public String getTarget() {
        return target;
    }

    public List<TagResponse> getTags() {
        return tags;
    }
}
