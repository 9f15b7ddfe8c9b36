package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the content backend (api.example: GET /v1/content/news?pageLimit=&language=&timestamp=).
 * Answers {news: {category: [article, ...]}, timestamp: now}: per category, the newest pageLimit articles
 * of the language published at or after the timestamp, newest first. Data: data/news/articles.LANGUAGE.tsv
 * (id, category, publish time in ms, publication, title, summary, url, image file name), the images in
 * data/news/images/, served under /v1/content/images/.
 */
public class NewsBackend extends Backend {

    private static final String IMAGES = "/v1/content/images/";

    @Override
    public String host() {
        return "api.example";
    }

    @Override
    public String[] paths() {
        return new String[] {"/v1/content/news", IMAGES};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(IMAGES)) {
            Path image = DATA.resolve("news/images").resolve(Path.of(path.substring(IMAGES.length())).getFileName());
            if (!Files.isRegularFile(image)) {
                reply(exchange, 404, "no image " + path, "text/plain");
                return;
            }
            byte[] bytes = Files.readAllBytes(image);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        Map<String, String> query = query(exchange);
        String language = query.get("language");
        if (language == null || language.isEmpty()) {
            reply(exchange, 400, "language missing", "text/plain");
            return;
        }
        try {
            int pageLimit = Integer.parseInt(query.getOrDefault("pageLimit", "15"));
            long since = Long.parseLong(query.getOrDefault("timestamp", "0"));
            String imageUrl = "https://" + host() + IMAGES;
            Map<String, List<JSONObject>> byCategory = new LinkedHashMap<>();
            for (String[] row : readTable("news/articles." + language + ".tsv")) {
                long published = Long.parseLong(row[2]);
                if (published >= since) {
                    String image = row.length > 7 && !row[7].isEmpty() ? imageUrl + row[7] : null;
                    byCategory.computeIfAbsent(row[1], c -> new ArrayList<>()).add(new JSONObject()
                            .put("id", row[0]).put("language", language).put("category", row[1])
                            .put("publishTime", published).put("createTime", published)
                            .put("publication", row[3]).put("title", row[4]).put("summary", row[5]).put("url", row[6])
                            .put("topImgUrl", image).put("compressedImgUrl", image).put("thumbnail", image));
                }
            }
            JSONObject news = new JSONObject();
            for (Map.Entry<String, List<JSONObject>> category : byCategory.entrySet()) {
                List<JSONObject> articles = category.getValue();
                articles.sort(Comparator.comparingLong((JSONObject a) -> a.optLong("publishTime")).reversed());
                news.put(category.getKey(), new JSONArray(articles.subList(0, Math.min(pageLimit, articles.size()))));
            }
            replyJson(exchange, 200, new JSONObject().put("news", news).put("timestamp", System.currentTimeMillis()));
        } catch (NumberFormatException | JSONException e) {
            reply(exchange, 400, String.valueOf(e), "text/plain");
        }
    }

}
