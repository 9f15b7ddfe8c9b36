package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the horoscope service (api.topiks.ai, GET /api/v1/horoscopes/): every sign of
 * data/horoscope/signs.tsv (id, sign, language, text) as {"id", "sign", "text": {language: text, ...}},
 * in the order of their ids.
 */
public class TopiksBackend extends Backend {

    @Override
    public String host() {
        return "api.topiks.ai";
    }

    @Override
    public String[] paths() {
        return new String[] {"/api/v1/horoscopes"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<Integer, JSONObject> signs = new LinkedHashMap<>();
            for (String[] row : readTable("horoscope/signs.tsv")) {
                int id = Integer.parseInt(row[0]);
                JSONObject sign = signs.get(id);
                if (sign == null) {
                    signs.put(id, sign = new JSONObject().put("id", id).put("sign", row[1]).put("text", new JSONObject()));
                }
                sign.getJSONObject("text").put(row[2], row[3]);
            }
            JSONArray answer = new JSONArray();
            signs.keySet().stream().sorted().forEach(id -> answer.put(signs.get(id)));
            reply(exchange, 200, answer.toString(), "application/json; charset=utf-8");
        } catch (JSONException e) {
            reply(exchange, 500, String.valueOf(e), "text/plain");
        }
    }
}
