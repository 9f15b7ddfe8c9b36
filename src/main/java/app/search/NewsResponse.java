/*
 * Gson model of a paged news reply; getRows returns the stories of its data page and needs data to
 * be present.
 */
package app.search;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NewsResponse {

    @Expose
    NewsPage data;

    @Expose
    int code;

    public List<? extends NewsItem> getRows() {
        return data.rows;
    }

    class NewsPage {

        @Expose
        int count;

        @Expose
        String nextPageUrl;

        @Expose
        List<NewsStory> rows;

    }

}
