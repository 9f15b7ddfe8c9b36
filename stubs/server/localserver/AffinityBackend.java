package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stands in for the affinity suggestion server (kme46.veve.com, GET /qlapi with s = site id, n = count,
 * di = advertising id): {"data": [ad, ...]}, the first n ads of the site in data/affinity/ads.tsv (site,
 * title, redirect url, icon url, banner url, description, brand, category, display url, impression url).
 */
public class AffinityBackend extends Backend {

    private static final String[] FIELDS = {"title", "rurl", "iurl", "burl", "desc", "brand", "category", "durl", "impurl"};

    @Override
    public String host() {
        return "kme46.veve.com";
    }

    @Override
    public String[] paths() {
        return new String[] {"/qlapi"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        int count = Integer.parseInt(query.getOrDefault("n", "10"));
        try {
            JSONArray ads = new JSONArray();
            for (String[] row : readTable("affinity/ads.tsv")) {
                if (row[0].equals(query.get("s")) && ads.length() < count) {
                    JSONObject ad = new JSONObject();
                    for (int i = 0; i < FIELDS.length; i++) {
                        ad.put(FIELDS[i], row[i + 1]);
                    }
                    ads.put(ad);
                }
            }
            replyJson(exchange, 200, new JSONObject().put("data", ads));
        } catch (JSONException e) {
            reply(exchange, 500, String.valueOf(e), "text/plain");
        }
    }
}
