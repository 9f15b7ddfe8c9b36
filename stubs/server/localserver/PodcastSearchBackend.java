package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;

/**
 * Podcast episode search (GET apis.hubhopper.com/partner/search/episodes?q=..): the episodes of
 * data/podcasts/episodes.tsv (episodeId, title, author, image, url, duration) whose title or author
 * holds every word of q, as {"episodes":{"items":[{episodeId,title,author,image,play:{url,duration}}]}}.
 */
public class PodcastSearchBackend extends Backend {

    @Override
    public String host() {
        return "apis.hubhopper.com";
    }

    @Override
    public String[] paths() {
        return new String[] {"/partner/search/episodes"};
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
        String q = query(exchange).getOrDefault("q", "");
        String[] words = q.toLowerCase(Locale.ROOT).trim().split("\\s+");
        JSONArray items = new JSONArray();
        for (String[] episode : readTable("podcasts/episodes.tsv")) {
            String text = (episode[1] + " " + episode[2]).toLowerCase(Locale.ROOT);
            boolean matches = true;
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (matches) {
                items.put(new JSONObject()
                        .put("episodeId", Integer.parseInt(episode[0]))
                        .put("title", episode[1])
                        .put("author", episode[2])
                        .put("image", episode[3])
                        .put("play", new JSONObject().put("url", episode[4]).put("duration", episode[5])));
            }
        }
        return new JSONObject().put("episodes", new JSONObject().put("total", items.length()).put("items", items));
    }
}
