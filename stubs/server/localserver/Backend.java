package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One backend of the product that {@link LocalServer} stands in for: the host name the code calls, the
 * path prefixes it answers under that host, and the handler. Data files live in stubs/server/data/.
 */
public abstract class Backend implements HttpHandler {

    static final Path DATA = Paths.get(System.getProperty("localserver.data", "stubs/server/data"));

    /** The host name as the code's URLs name it. */
    public abstract String host();

    /** The path prefixes this backend answers under its host. */
    public abstract String[] paths();

    protected static JSONObject readJson(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            throw new IOException("request body is not JSON: " + body, e);
        }
    }

    /** The request's query parameters, decoded. */
    protected static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    /** The rows of a tab-separated data file, without blank lines and lines starting with '#'. */
    protected static List<String[]> readTable(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        Path file = DATA.resolve(name);
        if (!Files.exists(file)) {
            return rows;
        }
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    protected static void reply(HttpExchange exchange, int status, String body, String contentType) throws IOException {
        if (status >= 400) {
            System.err.println("localserver: " + status + " " + body);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The file's bytes, or 404 when there is none. */
    protected static void replyFile(HttpExchange exchange, Path file, String contentType) throws IOException {
        if (!Files.isRegularFile(file) || !file.normalize().startsWith(DATA.normalize())) {
            reply(exchange, 404, "no file " + file.getFileName(), "text/plain");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    protected static void replyJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        reply(exchange, status, body.toString(), "application/json; charset=utf-8");
    }
}
