package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.Category;

/**
 * One podcast as parsed from JSON.
 */
public class Podcast {

    @SerializedName("podcastId")
    @Expose
    private Integer podcastId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("category")
    @Expose
    private Category category;

    public Podcast() {
    }

    public Integer getPodcastId() {
        return podcastId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public Category getCategory() {
        return category;
    }
}
