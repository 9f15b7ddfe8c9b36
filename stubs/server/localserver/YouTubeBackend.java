package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * YouTube Data API v3 search (GET www.googleapis.com/youtube/v3/search?part=snippet&q=..&maxResults=..):
 * the videos of data/youtube/videos.tsv (id, title, channel, description) whose text holds every word
 * of q, at most maxResults (5 when absent), as a youtube#searchListResponse.
 */
public class YouTubeBackend extends Backend {

    @Override
    public String host() {
        return "www.googleapis.com";
    }

    @Override
    public String[] paths() {
        return new String[] {"/youtube/v3/search"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            replyJson(exchange, 200, search(exchange));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject search(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = query(exchange);
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        JSONArray items = new JSONArray();
        int total = 0;
        for (String[] video : readTable("youtube/videos.tsv")) {
            String text = String.join(" ", video).toLowerCase(Locale.ROOT);
            boolean matches = true;
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (!matches) {
                continue;
            }
            total++;
            if (items.length() < max) {
                items.put(new JSONObject()
                        .put("kind", "youtube#searchResult")
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video[0]))
                        .put("snippet", new JSONObject()
                                .put("title", video[1])
                                .put("channelTitle", video[2])
                                .put("description", video[3])
                                .put("thumbnails", new JSONObject().put("medium", new JSONObject()
                                        .put("url", "https://i.ytimg.com/vi/" + video[0] + "/mqdefault.jpg")
                                        .put("width", 320).put("height", 180)))));
            }
        }
        return new JSONObject()
                .put("kind", "youtube#searchListResponse")
                .put("pageInfo", new JSONObject().put("totalResults", total).put("resultsPerPage", max))
                .put("items", items);
    }

}
