/*
 * Gson model for one video feed category. Every field is marked @Expose and takes its JSON key
 * from its own field name.
 */
package app.search;

import com.google.gson.annotations.Expose;

public class VideoFeedItem {
    @Expose
    String category;

    @Expose
    public String api_method;

    @Expose
    String category_code;

    @Expose
    public String title;

    @Expose
    String total_videos;

    @Expose
    String poster;

}
