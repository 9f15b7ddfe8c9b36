package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Locale;

/**
 * Stands in for the old Google Finance quote service that the stocks card asks
 * (finance.google.com/finance?output=json&q=SYMBOL): "// [ {symbol, name, e, op, hi, lo, l, c, cp} ]" for the
 * symbol's row of data/stocks/quotes.tsv. The price moves from the day's open towards its close over the
 * session (09:15 to 15:30 India time) as it stands at the time of the request (before the open, the whole
 * session is over); high and low are those of the way so far, the change is against the previous close. An unknown symbol gets 400, as the service did.
 */
public class StocksBackend extends Backend {

    private static final int OPEN_MINUTE = 9 * 60 + 15;
    private static final int SESSION_MINUTES = 6 * 60 + 15;

    @Override
    public String host() {
        return "finance.google.com";
    }

    @Override
    public String[] paths() {
        return new String[] {"/finance"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String symbol = query(exchange).getOrDefault("q", "");
        for (String[] row : readTable("stocks/quotes.tsv")) {
            if (row[0].equalsIgnoreCase(symbol)) {
                try {
                    reply(exchange, 200, "\n// " + new JSONArray().put(quote(row, Instant.now())).toString(1), "application/json; charset=utf-8");
                } catch (JSONException e) {
                    reply(exchange, 500, String.valueOf(e), "text/plain");
                }
                return;
            }
        }
        reply(exchange, 400, "unknown symbol " + symbol, "text/plain");
    }

    /** The price at a share of the session between 0 (open) and 1 (close). */
    private static double price(double open, double close, double share) {
        return open + (close - open) * share + open * 0.004 * Math.sin(3 * Math.PI * share);
    }

    static JSONObject quote(String[] row, Instant now) throws JSONException {
        LocalTime time = now.atOffset(ZoneOffset.ofHoursMinutes(5, 30)).toLocalTime();
        int minute = time.getHour() * 60 + time.getMinute();
        double share = minute < OPEN_MINUTE ? 1 : Math.min(1, (minute - OPEN_MINUTE) / (double) SESSION_MINUTES);
        double previous = Double.parseDouble(row[3]);
        double open = Double.parseDouble(row[4]);
        double close = Double.parseDouble(row[5]);
        double high = open;
        double low = open;
        for (int step = 1; step <= 100; step++) {
            double p = price(open, close, share * step / 100);
            high = Math.max(high, p);
            low = Math.min(low, p);
        }
        double last = price(open, close, share);
        return new JSONObject()
                .put("symbol", row[0])
                .put("name", row[1])
                .put("e", row[2])
                .put("op", String.format(Locale.US, "%,.2f", open))
                .put("hi", String.format(Locale.US, "%,.2f", high))
                .put("lo", String.format(Locale.US, "%,.2f", low))
                .put("l", String.format(Locale.US, "%,.2f", last))
                .put("c", String.format(Locale.US, "%+,.2f", last - previous))
                .put("cp", String.format(Locale.US, "%.2f", (last - previous) * 100 / previous));
    }
}
