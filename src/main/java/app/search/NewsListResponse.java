/*
 * Gson model for a news API reply, holding the list of news items under "news" and a nullable
 * timestamp.
 */
package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selberio.plusi.content_provider.database.News;

import java.util.List;

/**
 * POJO for API Response
 *
 */
public class NewsListResponse {
    @Expose
    @SerializedName("news")
    private List<News> newsList;
    @Expose
    @SerializedName("timestamp")
    private Long timestamp;
}
