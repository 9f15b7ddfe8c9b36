package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the Criczone multisport feed that the cricket card polls (api.criczone.co.in):
 * /sifeeds/multisport/?league=..&timezone=HHMM answers {"matches": [...]} with the fixtures of that league
 * from data/cricket/fixtures.tsv, and /static-assets/flags/min/ID.png the team flags of data/cricket/flags/.
 * Each fixture starts some minutes from the time of the request; its play ({@link Match}) follows from the
 * time passed since: an over every 4 minutes, a break between the innings, runs and wickets at the rates
 * of the row, the chase ending when the target is passed. Times are given at the request's timezone.
 */
public class CriczoneBackend extends Backend {

    @Override
    public String host() {
        return "api.criczone.co.in";
    }

    @Override
    public String[] paths() {
        return new String[] {"/sifeeds/multisport/", "/static-assets/flags/min/"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/static-assets/")) {
            replyFile(exchange, DATA.resolve("cricket/flags").resolve(path.substring(path.lastIndexOf('/') + 1)), "image/png");
            return;
        }
        Map<String, String> query = query(exchange);
        String zone = query.getOrDefault("timezone", "0000");
        ZoneOffset offset = ZoneOffset.ofHoursMinutes(Integer.parseInt(zone.substring(0, 2)), Integer.parseInt(zone.substring(2)));
        Instant now = Instant.now();
        try {
            JSONArray matches = new JSONArray();
            for (String[] row : readTable("cricket/fixtures.tsv")) {
                if (row[1].equals(query.getOrDefault("league", row[1]))) {
                    matches.put(json(new Match(row, now), offset));
                }
            }
            replyJson(exchange, 200, new JSONObject().put("matches", matches));
        } catch (JSONException e) {
            reply(exchange, 500, String.valueOf(e), "text/plain");
        }
    }

    private static JSONObject json(Match match, ZoneOffset offset) throws JSONException {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmxxx", Locale.ENGLISH);
        String[] statuses = {"Match yet to begin", "Play in Progress", "Innings Break", "Match Ended"};
        int[] ids = {115, 116, 117, 114};
        JSONArray participants = new JSONArray();
        for (int team = 0; team < 2; team++) {
            participants.put(new JSONObject()
                    .put("id", Integer.parseInt(match.row[6 + 3 * team]))
                    .put("short_name", match.row[7 + 3 * team])
                    .put("name", match.row[8 + 3 * team])
                    .put("value", match.balls[team] > 0 || match.batting() == team ? match.score(team) + " (" + match.overs(team) + ")" : "")
                    .put("now", match.batting() == team)
                    .put("firstup", team == 0)
                    .put("highlight", match.winner == team));
        }
        return new JSONObject()
                .put("game_id", match.row[0])
                .put("league_code", match.row[1])
                .put("series_name", match.row[2])
                .put("event_format", match.row[3])
                .put("event_status", statuses[match.state])
                .put("event_status_id", ids[match.state])
                .put("event_sub_status", match.summary())
                .put("start_date", match.start.atOffset(offset).format(format))
                .put("end_date", match.end().atOffset(offset).format(format))
                .put("venue_name", match.row[5])
                .put("event_islinkable", true)
                .put("event_livecoverage", match.state == Match.LIVE)
                .put("participants", participants);
    }

    /** The play of one fixture row at a time. */
    static final class Match {
        static final int PRE = 0, LIVE = 1, BREAK = 2, ENDED = 3;
        static final int BREAK_MINUTES = 10;

        final String[] row;
        final Instant start;
        final int maxBalls;
        final int[] balls = new int[2];
        final int[] runs = new int[2];
        final int state;
        /** 0 or 1, 2 for a tie, -1 while undecided. */
        final int winner;

        Match(String[] row, Instant now) {
            this.row = row;
            start = now.truncatedTo(ChronoUnit.MINUTES).plus(Long.parseLong(row[4]), ChronoUnit.MINUTES);
            maxBalls = (row[3].equals("T20") ? 20 : 50) * 6;
            double minutes = (now.toEpochMilli() - start.toEpochMilli()) / 60000.0;
            balls[0] = clamp((int) (minutes * 1.5));
            balls[1] = clamp((int) ((minutes - maxBalls / 1.5 - BREAK_MINUTES) * 1.5));
            runs[0] = runsAfter(0, balls[0]);
            int chased = (int) Math.ceil((runs[0] + 1) * 6 / rate(1));
            if (balls[0] == maxBalls && balls[1] >= chased) {
                balls[1] = chased;
            }
            runs[1] = runsAfter(1, balls[1]);
            if (minutes < 0) {
                state = PRE;
            } else if (balls[0] < maxBalls) {
                state = LIVE;
            } else if (balls[1] == 0) {
                state = BREAK;
            } else if (runs[1] > runs[0] || balls[1] == maxBalls) {
                state = ENDED;
            } else {
                state = LIVE;
            }
            winner = state != ENDED ? -1 : runs[1] > runs[0] ? 1 : runs[1] < runs[0] ? 0 : 2;
        }

        private int clamp(int value) {
            return Math.max(0, Math.min(maxBalls, value));
        }

        private double rate(int team) {
            return Double.parseDouble(row[12 + team]);
        }

        private int runsAfter(int team, int ballsFaced) {
            return (int) (ballsFaced * rate(team) / 6);
        }

        int wickets(int team) {
            return Math.min(9, balls[team] / Integer.parseInt(row[14 + team]));
        }

        /** The side batting now, or -1. */
        int batting() {
            if (state == LIVE) {
                return balls[0] < maxBalls ? 0 : 1;
            }
            return -1;
        }

        String score(int team) {
            return runs[team] + "/" + wickets(team);
        }

        String overs(int team) {
            return balls[team] / 6 + "." + balls[team] % 6;
        }

        Instant end() {
            return start.plus((long) ((maxBalls + (state == ENDED ? balls[1] : maxBalls)) / 1.5) + BREAK_MINUTES, ChronoUnit.MINUTES);
        }

        String name(int team) {
            return row[8 + 3 * team];
        }

        /** What stands now: the toss, the target, the chase or the result. */
        String summary() {
            switch (state) {
                case PRE:
                    return name(0) + " vs " + name(1);
                case BREAK:
                    return name(1) + " need " + (runs[0] + 1) + " runs to win";
                case ENDED:
                    if (winner == 1) {
                        return name(1) + " won by " + (10 - wickets(1)) + " wickets";
                    }
                    return winner == 0 ? name(0) + " won by " + (runs[0] - runs[1]) + " runs" : "Match tied";
                default:
                    if (batting() == 0) {
                        return name(0) + " elected to bat";
                    }
                    return name(1) + " need " + (runs[0] + 1 - runs[1]) + " runs in " + (maxBalls - balls[1]) + " balls";
            }
        }
    }
}
