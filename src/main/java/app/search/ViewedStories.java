package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking body of the stories shown: their ids.
 */
public class ViewedStories {

    @SerializedName("viewedIds")
    @Expose
    private final List<String> viewedIds = new ArrayList<>();

    public ViewedStories(List<NewsItem> stories) {
        for (NewsItem story : stories) {
            viewedIds.add(story.getId());
        }
    }
}
