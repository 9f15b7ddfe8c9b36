package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Stands in for the cricket score file that the cricket score card polls
 * (sportskeeda.s3.ap-south-1.amazonaws.com/indus_cricket.json): {"success": true, "live_matches": [...],
 * "matches": [... ended], "next_matches": [... to come]}, made from the same fixtures as the Criczone feed
 * (data/cricket/fixtures.tsv, all leagues) and their play at the time of the request
 * ({@link CriczoneBackend.Match}), with dates and times in India's time (+05:30).
 */
public class CricketScoreBackend extends Backend {

    private static final ZoneOffset IST = ZoneOffset.ofHoursMinutes(5, 30);

    @Override
    public String host() {
        return "sportskeeda.s3.ap-south-1.amazonaws.com";
    }

    @Override
    public String[] paths() {
        return new String[] {"/indus_cricket.json"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Instant now = Instant.now();
        JSONArray live = new JSONArray();
        JSONArray ended = new JSONArray();
        JSONArray next = new JSONArray();
        try {
            for (String[] row : readTable("cricket/fixtures.tsv")) {
                CriczoneBackend.Match match = new CriczoneBackend.Match(row, now);
                JSONObject json = json(match, now);
                (match.state == CriczoneBackend.Match.PRE ? next : match.state == CriczoneBackend.Match.ENDED ? ended : live).put(json);
            }
            replyJson(exchange, 200, new JSONObject().put("success", true)
                    .put("live_matches", live).put("matches", ended).put("next_matches", next));
        } catch (JSONException e) {
            reply(exchange, 500, String.valueOf(e), "text/plain");
        }
    }

    private static JSONObject json(CriczoneBackend.Match match, Instant now) throws JSONException {
        ZonedDateTime start = match.start.atZone(IST);
        String status = match.state == CriczoneBackend.Match.PRE ? "pre" : match.state == CriczoneBackend.Match.ENDED ? "post" : "live";
        String slug = (match.row[7] + "-vs-" + match.row[10] + "-" + match.row[0]).toLowerCase(Locale.ROOT);
        String series = match.row[2].toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
        LocalDate today = now.atZone(IST).toLocalDate();
        String day = start.toLocalDate().equals(today) ? "Today" : start.toLocalDate().equals(today.plusDays(1)) ? "Tomorrow"
                : start.format(DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH));
        JSONObject json = new JSONObject()
                .put("id", match.row[0])
                .put("status", status)
                .put("format", match.row[3].toLowerCase(Locale.ROOT))
                .put("event", match.row[2])
                .put("t1", match.row[8])
                .put("t2", match.row[11])
                .put("t1_key", match.row[7])
                .put("t2_key", match.row[10])
                .put("date", start.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
                .put("time", start.format(DateTimeFormatter.ofPattern("HH:mm")))
                .put("datetime", start.toOffsetDateTime().toString())
                .put("formatted_date", day + ", " + start.format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH)))
                .put("venue", match.row[5])
                .put("in_play", status.equals("live"))
                .put("result", match.state == CriczoneBackend.Match.PRE ? "" : match.summary())
                .put("hometeam_win_status", match.winner == 0 ? "W" : match.winner == 1 ? "L" : "")
                .put("awayteam_win_status", match.winner == 1 ? "W" : match.winner == 0 ? "L" : "")
                .put("link", "https://www.sportskeeda.com/live-cricket-score/" + slug)
                .put("table", "https://www.sportskeeda.com/cricket/" + series + "/points-table");
        for (int team = 0; team < 2; team++) {
            boolean batted = match.balls[team] > 0 || match.batting() == team;
            json.put("t" + (team + 1) + "_score", batted ? match.score(team) : "")
                    .put("t" + (team + 1) + "_over", batted ? match.overs(team) : "");
        }
        return json;
    }
}
