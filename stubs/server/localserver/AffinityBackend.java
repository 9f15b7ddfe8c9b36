package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the affinity suggestion server of the web-shortcut and offer cards (kme46.veve.com):
 * /qlapi?s=SITE&n=COUNT&di=ADVERTISING_ID.. answers {"data": [...]} with the first COUNT suggestions of that
 * site in data/affinity/suggestions.tsv (title, brand, category, description, display, redirect, impression,
 * icon and banner urls), and /img/NAME.png the images of data/img/, which the suggestions and the
 * recommendation server's items name. An unknown site gets an empty list.
 */
public class AffinityBackend extends Backend {

    static final String IMAGES = "https://kme46.veve.com/img/";

    @Override
    public String host() {
        return "kme46.veve.com";
    }

    @Override
    public String[] paths() {
        return new String[] {"/qlapi", "/img/"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            replyFile(exchange, DATA.resolve("img").resolve(path.substring("/img/".length())), "image/png");
            return;
        }
        Map<String, String> query = queryParams(exchange);
        int count;
        try {
            count = Integer.parseInt(query.getOrDefault("n", "10"));
        } catch (NumberFormatException e) {
            reply(exchange, 400, "n is not a number", "text/plain");
            return;
        }
        String site = query.getOrDefault("s", "");
        String user = URLEncoder.encode(query.getOrDefault("di", ""), StandardCharsets.UTF_8);
        try {
            JSONArray data = new JSONArray();
            for (String[] row : readTable("affinity/suggestions.tsv")) {
                if (row[0].equals(site) && data.length() < count) {
                    data.put(new JSONObject()
                            .put("title", row[1])
                            .put("brand", row[2])
                            .put("category", row[3])
                            .put("desc", row[4])
                            .put("durl", row[5])
                            .put("rurl", row[6])
                            .put("impurl", "https://kme46.veve.com/imp?s=" + site + "&i=" + data.length() + "&di=" + user)
                            .put("iurl", IMAGES + row[7] + ".png")
                            .put("burl", IMAGES + row[7] + ".png"));
                }
            }
            replyJson(exchange, 200, new JSONObject().put("data", data));
        } catch (JSONException e) {
            reply(exchange, 500, String.valueOf(e), "text/plain");
        }
    }
}
