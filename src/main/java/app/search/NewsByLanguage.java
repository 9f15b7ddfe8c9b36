/*
 * Gson model that maps language keys to news lists, together with a timestamp, and looks up lists
 * by language.
 */
package app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selberio.plusi.content_provider.database.News;

import java.util.List;
import java.util.Map;

/**
 * Wrapper POJO holding news lists keyed by language
 *
 */
public class NewsByLanguage {

    @Expose
    @SerializedName("news")
    private Map<String, List<News>> newsMap;
    @Expose
    @SerializedName("timestamp")
    private Long timestamp;


    /**
     * Returns the list for the given language key, or null when the key is absent or mapped to
     * null. The map must already have been filled by Gson, because containsKey is called on it
     * directly.
     */
    public List<News> getNewsForLanguage(String language){
        return newsMap.containsKey(language)?newsMap.get(language):null;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
