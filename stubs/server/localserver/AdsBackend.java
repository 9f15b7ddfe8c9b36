package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Stands in for the minus-one recommendation server (api.example, GET /user/ads with locations, imei,
 * limits). For the config location (the code's Channels2.ChannelIds.config) it answers the page's config:
 * one entry {"meta": {"revision": newest, key: {"revision", "config"}, ...}, "expiry_time": seconds}, built
 * from data/ads/config/KEY.json (each {"revision": n, "config": {...}}). For any other location it answers
 * the first `limits` recommendations of that location in data/ads/recommendations.tsv (location, package,
 * title, target, icon url, banner url, description, display url), each as its tags: 1 icon, 2 title,
 * 4 banner, 7 display url, 8 description.
 */
public class AdsBackend extends Backend {

    static final String CONFIG_LOCATION = "indus:minusOne:Config";
    /** How long, in seconds, the page may keep a config before it asks again. */
    static final long EXPIRY_SECONDS = 3600;

    @Override
    public String host() {
        return "api.example";
    }

    @Override
    public String[] paths() {
        return new String[] {"/user/ads"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        try {
            if (CONFIG_LOCATION.equals(query.get("locations"))) {
                reply(exchange, 200, new JSONArray().put(config()).toString(), "application/json; charset=utf-8");
            } else {
                int limit = Integer.parseInt(query.getOrDefault("limits", "10"));
                reply(exchange, 200, recommendations(query.get("locations"), limit).toString(), "application/json; charset=utf-8");
            }
        } catch (JSONException e) {
            reply(exchange, 500, String.valueOf(e), "text/plain");
        }
    }

    private static JSONObject config() throws IOException, JSONException {
        JSONObject meta = new JSONObject();
        long newest = 0;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(DATA.resolve("ads/config"), "*.json")) {
            for (Path file : files) {
                JSONObject entry = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                newest = Math.max(newest, entry.getLong("revision"));
                meta.put(file.getFileName().toString().replaceFirst("\\.json$", ""), entry);
            }
        }
        return new JSONObject().put("meta", meta.put("revision", newest)).put("expiry_time", EXPIRY_SECONDS);
    }

    private static JSONArray recommendations(String location, int limit) throws IOException, JSONException {
        JSONArray items = new JSONArray();
        for (String[] row : readTable("ads/recommendations.tsv")) {
            if (row[0].equals(location) && items.length() < limit) {
                JSONArray tags = new JSONArray()
                        .put(tag(1, null, row[4]))
                        .put(tag(2, row[2], null))
                        .put(tag(4, null, row[5]))
                        .put(tag(7, row[7], null))
                        .put(tag(8, row[6], null));
                items.put(new JSONObject().put("package_name", row[1]).put("target", row[3]).put("tags", tags));
            }
        }
        return items;
    }

    private static JSONObject tag(int kind, String text, String imageUrl) throws JSONException {
        JSONObject content = new JSONObject().put("text", text == null ? JSONObject.NULL : text).put("images", new JSONArray());
        if (imageUrl != null) {
            content.getJSONArray("images").put(new JSONObject().put("image_url", imageUrl).put("width", "high"));
        }
        return new JSONObject().put("tag", kind).put("content", content);
    }

}
