package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app categorisation backend (api.example: categoryForPackage,
 * syncTopPackagesCategories, categoryList; POST with a JSON body and an Accept-Version header).
 * Data: data/category/packages.tsv, the package-to-category table (package, category id, time stamp of
 * the change in ms, added/modified/deleted, "top" if the package is one of the top packages whose changes
 * syncTopPackagesCategories lists; a later row for a package replaces an earlier one), and
 * data/category/categories.LOCALE.tsv, the category list of each locale (category id, name), in order.
 */
public class CategoryBackend extends Backend {

    @Override
    public String host() {
        return "api.example";
    }

    @Override
    public String[] paths() {
        return new String[] {"/categoryForPackage", "/syncTopPackagesCategories", "/categoryList"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String version = exchange.getRequestHeaders().getFirst("Accept-Version");
        if (version == null || version.isEmpty()) {
            reply(exchange, 400, "Accept-Version header missing", "text/plain");
            return;
        }
        JSONObject request = readJson(exchange);
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/categoryForPackage":
                    replyJson(exchange, 200, categoryForPackage(request));
                    break;
                case "/syncTopPackagesCategories":
                    replyJson(exchange, 200, packageChanges(request));
                    break;
                case "/categoryList":
                    replyJson(exchange, 200, categoryList(request));
                    break;
                default:
                    reply(exchange, 404, "unknown path", "text/plain");
            }
        } catch (JSONException e) {
            reply(exchange, 400, String.valueOf(e), "text/plain");
        }
    }

    /** The latest row of each package, in table order. */
    private static Map<String, String[]> packages() throws IOException {
        Map<String, String[]> latest = new LinkedHashMap<>();
        for (String[] row : readTable("category/packages.tsv")) {
            latest.remove(row[0]);
            latest.put(row[0], row);
        }
        return latest;
    }

    private static JSONObject categoryForPackage(JSONObject request) throws IOException, JSONException {
        Map<String, String[]> packages = packages();
        JSONArray names = request.getJSONArray("package_list");
        JSONArray answers = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            String name = names.getString(i);
            String[] row = packages.get(name);
            JSONObject answer = new JSONObject().put("package_name", name);
            if (row == null || row[3].equals("deleted")) {
                answer.put("success", false);
            } else {
                answer.put("success", true).put("category_id", Integer.parseInt(row[1]));
            }
            answers.put(answer);
        }
        return new JSONObject().put("package_list", answers);
    }

    /** The changes of top packages after the client's time stamp, and the time stamp of the newest. */
    private static JSONObject packageChanges(JSONObject request) throws IOException, JSONException {
        long since = request.optLong("time_stamp", 0);
        long newest = since;
        JSONObject reply = new JSONObject();
        for (String change : new String[] {"added", "modified", "deleted"}) {
            reply.put("package_" + change, new JSONArray());
        }
        for (String[] row : packages().values()) {
            long time = Long.parseLong(row[2]);
            if (time > since && row[4].equals("top")) {
                reply.getJSONArray("package_" + row[3]).put(new JSONObject()
                        .put("package_name", row[0]).put("category_id", Integer.parseInt(row[1])));
                newest = Math.max(newest, time);
            }
        }
        return reply.put("time_stamp", newest);
    }

    /** Every category with its name in each locale the server holds, the requested locale first. */
    private static JSONObject categoryList(JSONObject request) throws IOException, JSONException {
        Map<String, Map<Integer, String>> names = new LinkedHashMap<>();
        String asked = request.optString("locale_code", "en");
        List<String> locales = new ArrayList<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(DATA.resolve("category"), "categories.*.tsv")) {
            for (Path file : files) {
                locales.add(file.getFileName().toString().split("\\.")[1]);
            }
        }
        locales.sort(null);
        locales.add(0, locales.contains(asked) ? asked : "en");
        for (String locale : locales) {
            if (!names.containsKey(locale)) {
                Map<Integer, String> list = new LinkedHashMap<>();
                for (String[] row : readTable("category/categories." + locale + ".tsv")) {
                    list.put(Integer.parseInt(row[0]), row[1]);
                }
                names.put(locale, list);
            }
        }
        JSONArray categories = new JSONArray();
        for (Integer id : names.values().iterator().next().keySet()) {
            JSONArray localeNames = new JSONArray();
            for (Map.Entry<String, Map<Integer, String>> locale : names.entrySet()) {
                if (locale.getValue().containsKey(id)) {
                    localeNames.put(new JSONObject().put("locale_key", locale.getKey())
                            .put("locale_value", locale.getValue().get(id)));
                }
            }
            categories.put(new JSONObject().put("category_id", id).put("locale", localeNames));
        }
        return new JSONObject().put("category_list", categories);
    }
}
