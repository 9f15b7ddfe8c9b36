package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.List;

/**
 * Stands in for the AccuWeather API that the weather card and forecast screen call (api.accuweather.com):
 * /locations/v1/cities/geoposition/search.json?q=LAT,LON (the nearest place of data/weather/locations.tsv),
 * /currentconditions/v1/KEY.json (the conditions there now) and /forecasts/v1/hourly/24hour/KEY (the next
 * 24 hours, in Fahrenheit as the API gives them without metric=true). Temperatures follow each place's mean
 * and daily swing over its local hour (coolest at 3, warmest at 15); the sky of the place and the daylight
 * (6 to 18) give the icon and phrase (data/weather/skies.tsv). An unknown key gets 400, as the API answers.
 */
public class WeatherBackend extends Backend {

    @Override
    public String host() {
        return "api.accuweather.com";
    }

    @Override
    public String[] paths() {
        return new String[] {"/locations/v1/cities/geoposition/search.json", "/currentconditions/v1/", "/forecasts/v1/hourly/24hour/"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Instant now = Instant.now();
        try {
            if (path.startsWith("/locations/")) {
                String[] latLon = query(exchange).getOrDefault("q", "").split(",");
                if (latLon.length != 2) {
                    reply(exchange, 400, "q must be LAT,LON", "text/plain");
                    return;
                }
                replyJson(exchange, 200, location(nearest(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]))));
                return;
            }
            String key = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.json$", "");
            String[] place = place(key);
            if (place == null) {
                reply(exchange, 400, "no location " + key, "text/plain");
            } else if (path.startsWith("/currentconditions/")) {
                reply(exchange, 200, new JSONArray().put(current(place, now)).toString(), "application/json; charset=utf-8");
            } else {
                JSONArray hours = new JSONArray();
                Instant hour = local(place, now).truncatedTo(ChronoUnit.HOURS).toInstant();
                for (int i = 1; i <= 24; i++) {
                    hours.put(forecast(place, hour.plus(i, ChronoUnit.HOURS)));
                }
                reply(exchange, 200, hours.toString(), "application/json; charset=utf-8");
            }
        } catch (NumberFormatException | JSONException e) {
            reply(exchange, 400, String.valueOf(e), "text/plain");
        }
    }

    private static String[] place(String key) throws IOException {
        for (String[] row : readTable("weather/locations.tsv")) {
            if (row[0].equals(key)) {
                return row;
            }
        }
        return null;
    }

    static String[] nearest(double lat, double lon) throws IOException {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] row : readTable("weather/locations.tsv")) {
            double dLat = Math.toRadians(Double.parseDouble(row[3]) - lat);
            double dLon = Math.toRadians(Double.parseDouble(row[4]) - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(Double.parseDouble(row[3]))) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < bestDistance) {
                bestDistance = a;
                best = row;
            }
        }
        return best;
    }

    private static JSONObject location(String[] place) throws JSONException {
        JSONObject location = new JSONObject().put("Key", place[0]).put("LocalizedName", place[1])
                .put("GeoPosition", new JSONObject().put("Latitude", Double.parseDouble(place[3])).put("Longitude", Double.parseDouble(place[4])));
        if (!place[2].equals("-")) {
            location.put("ParentCity", new JSONObject().put("LocalizedName", place[2]));
        }
        return location;
    }

    /** The place's local time at the instant. */
    private static OffsetDateTime local(String[] place, Instant at) {
        return at.atOffset(ZoneOffset.ofTotalSeconds(Integer.parseInt(place[5]) * 60));
    }

    static double celsius(String[] place, Instant at) {
        OffsetDateTime time = local(place, at);
        double hour = time.getHour() + time.getMinute() / 60.0;
        return Double.parseDouble(place[6]) + Double.parseDouble(place[7]) / 2 * Math.sin(Math.PI * (hour - 9) / 12);
    }

    private static boolean daylight(String[] place, Instant at) {
        int hour = local(place, at).getHour();
        return hour >= 6 && hour < 18;
    }

    /** Icon number and phrase of the place's sky at that daylight. */
    private static String[] sky(String[] place, boolean daylight) throws IOException {
        List<String[]> skies = readTable("weather/skies.tsv");
        for (String[] row : skies) {
            if (row[0].equals(place[8]) && Boolean.parseBoolean(row[1]) == daylight) {
                return row;
            }
        }
        return skies.get(0);
    }

    private static JSONObject current(String[] place, Instant now) throws IOException, JSONException {
        boolean daylight = daylight(place, now);
        String[] sky = sky(place, daylight);
        double c = Math.round(celsius(place, now) * 10) / 10.0;
        return new JSONObject()
                .put("LocalObservationDateTime", local(place, now).truncatedTo(ChronoUnit.SECONDS).toString())
                .put("EpochTime", now.getEpochSecond())
                .put("WeatherText", sky[3])
                .put("WeatherIcon", Integer.parseInt(sky[2]))
                .put("IsDayTime", daylight)
                .put("Temperature", new JSONObject()
                        .put("Metric", new JSONObject().put("Value", c).put("Unit", "C"))
                        .put("Imperial", new JSONObject().put("Value", Math.round(c * 9 / 5 + 32)).put("Unit", "F")));
    }

    private static JSONObject forecast(String[] place, Instant hour) throws IOException, JSONException {
        boolean daylight = daylight(place, hour);
        String[] sky = sky(place, daylight);
        return new JSONObject()
                .put("DateTime", local(place, hour).toString())
                .put("EpochDateTime", hour.getEpochSecond())
                .put("WeatherIcon", Integer.parseInt(sky[2]))
                .put("IconPhrase", sky[3])
                .put("IsDaylight", daylight)
                .put("Temperature", new JSONObject()
                        .put("Value", Math.round(celsius(place, hour) * 9 / 5 + 32))
                        .put("Unit", "F"));
    }
}
