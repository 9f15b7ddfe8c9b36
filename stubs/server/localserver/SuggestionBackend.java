package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The shopping suggestion service that ShoppingAppActivity asks through SearchService
 * (GET https://api.service.example/suggest?category=..&q=..): the terms of suggest/terms.tsv (term, category)
 * in the category ("all": any) that begin with the query, then those with a later word that does, ten at most.
 * An empty query gets success false.
 */
public class SuggestionBackend extends Backend {

    private static final int LIMIT = 10;

    @Override
    public String host() {
        return "api.service.example";
    }

    @Override
    public String[] paths() {
        return new String[] {"/suggest"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String query = params.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String category = params.getOrDefault("category", "all");
        List<String> starting = new ArrayList<>();
        List<String> inside = new ArrayList<>();
        if (!query.isEmpty()) {
            for (String[] row : readTable("suggest/terms.tsv")) {
                String term = row[0].toLowerCase(Locale.ROOT);
                if (!category.equals("all") && (row.length < 2 || !row[1].equals(category))) {
                    continue;
                }
                if (term.startsWith(query)) {
                    starting.add(row[0]);
                } else if (term.contains(" " + query)) {
                    inside.add(row[0]);
                }
            }
        }
        starting.addAll(inside);
        JSONArray list = new JSONArray();
        for (String term : starting.subList(0, Math.min(LIMIT, starting.size()))) {
            list.put(term);
        }
        try {
            replyJson(exchange, 200, new JSONObject().put("success", !query.isEmpty()).put("suggestion_list", list));
        } catch (JSONException e) {
            reply(exchange, 500, String.valueOf(e), "text/plain");
        }
    }
}
