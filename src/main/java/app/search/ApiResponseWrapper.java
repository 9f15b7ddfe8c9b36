/*
 * Top-level Gson model that holds the video feed reply and the ad-tags reply under their API
 * method keys.
 */
package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponseWrapper {
    @Expose
    @SerializedName("GET_VIDEO_FEED")
    public FeedResponse response;

    @Expose
    @SerializedName("GET_AD_TAGS")
    public AdApiResponse adResponse;
}
