package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The podcast catalogue (apis.hubhopper.com/partner/...) that the minus-one podcast card asks through
 * Network.flickstreeApi, from data/podcasts/: categories.tsv (id, name, description, featured),
 * podcasts.tsv (podcastId, language, categoryId, title, subtitle, description, image colour) and
 * episodes-by-podcast.tsv (podcastId, title, duration; a podcast's episodes in order).
 * GET categories/featured/podcast: the featured categories; categories/featured/podcast/ID/list: the
 * podcasts of that category; podcasts: all podcasts; podcasts/ID/episodes: its episodes with their total.
 * Lists are paged by pageSize and page (from 1); podcasts keep to the languages of filters={"lang":[..]}
 * (none, or only empty ones, means every language). Images are img.ads.example colour squares.
 */
public class PodcastBackend extends Backend {

    private static final Pattern LIST = Pattern.compile("/partner/categories/featured/podcast/(\\d+)/list");
    private static final Pattern EPISODES = Pattern.compile("/partner/podcasts/(\\d+)/episodes");

    @Override
    public String host() {
        return "apis.hubhopper.com";
    }

    @Override
    public String[] paths() {
        return new String[] {"/partner/categories/featured/podcast", "/partner/podcasts"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String path = exchange.getRequestURI().getPath();
        int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "10"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        try {
            Set<String> languages = languages(query.get("filters"));
            Matcher list = LIST.matcher(path);
            Matcher episodes = EPISODES.matcher(path);
            if (path.equals("/partner/categories/featured/podcast")) {
                JSONArray categories = new JSONArray();
                for (String[] category : readTable("podcasts/categories.tsv")) {
                    if (category[3].equals("yes") && podcasts(languages, category[0]).length() > 0) {
                        categories.put(new JSONObject().put("id", Integer.parseInt(category[0])).put("name", category[1]));
                    }
                }
                replyJson(exchange, 200, page(categories, "categories", pageSize, page));
            } else if (list.matches()) {
                replyJson(exchange, 200, page(podcasts(languages, list.group(1)), "podcasts", pageSize, page));
            } else if (path.equals("/partner/podcasts")) {
                replyJson(exchange, 200, page(podcasts(languages, null), "podcasts", pageSize, page));
            } else if (episodes.matches()) {
                JSONArray all = new JSONArray();
                for (String[] episode : readTable("podcasts/episodes-by-podcast.tsv")) {
                    if (episode[0].equals(episodes.group(1))) {
                        int number = all.length() + 1;
                        all.put(new JSONObject().put("episodeId", Integer.parseInt(episode[0]) * 100 + number)
                                .put("podcastId", Integer.parseInt(episode[0])).put("title", episode[1])
                                .put("play", new JSONObject().put("duration", episode[2])
                                        .put("url", "https://apis.hubhopper.com/partner/audio/" + episode[0] + "-" + number + ".mp3")));
                    }
                }
                replyJson(exchange, 200, page(all, "episodes", pageSize, page));
            } else {
                reply(exchange, 404, "no podcast resource " + path, "text/plain");
            }
        } catch (JSONException e) {
            reply(exchange, 400, String.valueOf(e), "text/plain");
        }
    }

    private static Set<String> languages(String filters) throws JSONException {
        Set<String> languages = new HashSet<>();
        if (filters != null && !filters.isEmpty()) {
            JSONArray lang = new JSONObject(filters).optJSONArray("lang");
            for (int i = 0; lang != null && i < lang.length(); i++) {
                if (!lang.getString(i).isEmpty()) {
                    languages.add(lang.getString(i));
                }
            }
        }
        return languages;
    }

    /** The podcasts in these languages (all when none), of the given category (any when null). */
    private static JSONArray podcasts(Set<String> languages, String categoryId) throws IOException, JSONException {
        List<String[]> categories = readTable("podcasts/categories.tsv");
        JSONArray podcasts = new JSONArray();
        for (String[] podcast : readTable("podcasts/podcasts.tsv")) {
            if ((languages.isEmpty() || languages.contains(podcast[1])) && (categoryId == null || categoryId.equals(podcast[2]))) {
                JSONObject category = new JSONObject();
                for (String[] row : categories) {
                    if (row[0].equals(podcast[2])) {
                        category.put("name", row[1]).put("description", row[2]);
                    }
                }
                podcasts.put(new JSONObject().put("podcastId", Integer.parseInt(podcast[0])).put("title", podcast[3])
                        .put("subtitle", podcast[4]).put("description", podcast[5]).put("category", category)
                        .put("image", "https://img.ads.example/" + podcast[6] + ".png"));
            }
        }
        return podcasts;
    }

    private static JSONObject page(JSONArray all, String name, int pageSize, int page) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(all.length(), page * pageSize); i++) {
            items.put(all.get(i));
        }
        return new JSONObject().put(name, items).put("page", page).put("pageSize", pageSize).put("total", all.length())
                .put("noOfPages", (all.length() + pageSize - 1) / pageSize);
    }
}
