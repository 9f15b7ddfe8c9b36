/*
 * Gson model for one video feed category item that maps snake_case JSON keys onto camelCase
 * fields. None of its fields is marked @Expose, so a Gson built to skip unexposed fields leaves
 * all of them null.
 */
package app.search;

import com.google.gson.annotations.SerializedName;

public class VideoItem2 {
    @SerializedName("api_method")
    private String apiMethod;

    @SerializedName("category_code")
    private String categoryCode;

    @SerializedName("title")
    private String title;

    @SerializedName("category")
    private String category;

    @SerializedName("total_videos")
    private String totalVideos;

    @SerializedName("poster")
    private String poster;

        /**
         * Prints all six fields under their JSON key names, for example api_method = '...', with
         * null fields shown as 'null'.
         */
        @Override
    public String toString() {
        return "RESPONSEItem{" +
                "api_method = '" + apiMethod + '\'' +
                ",category_code = '" + categoryCode + '\'' +
                ",title = '" + title + '\'' +
                ",category = '" + category + '\'' +
                ",total_videos = '" + totalVideos + '\'' +
                ",poster = '" + poster + '\'' +
                "}";
    }
}
