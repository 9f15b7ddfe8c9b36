package com.selberio.minusone.model.response;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selberio.plusi.content_provider.network.REST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The parsing rules the two cricket cards rest on. */
@RunWith(RobolectricTestRunner.class)
public class CricketFeedTest {

    private static String match(String id, String status, Date date) {
        return "{\"id\":\"" + id + "\",\"status\":\"" + status + "\",\"date\":\"" + new SimpleDateFormat("dd/MM/yyyy").format(date)
                + "\",\"t1_score\":\"\",\"t2_score\":\"\"}";
    }

    @Test
    public void aLiveMatchComesWithTheMatchesOfItsDateOnly() {
        Calendar weekLater = Calendar.getInstance();
        weekLater.add(Calendar.DATE, 7);
        Date today = new Date();
        String json = "{\"success\":true,\"live_matches\":[" + match("live", "live", today) + "],"
                + "\"next_matches\":[" + match("later today", "pre", today) + "," + match("same weekday next week", "pre", weekLater.getTime()) + "],"
                + "\"matches\":[" + match("ended today", "post", today) + "]}";

        CricketScoreResponse.MatchListResponse feed = REST.getGson().fromJson(json, CricketScoreResponse.MatchListResponse.class);

        List<String> shown = new ArrayList<>();
        for (CricketScoreResponse m : feed.getTodaysMatches()) {
            shown.add(m.getId());
        }
        assertEquals(List.of("live", "later today", "ended today"), shown);
    }

    @Test
    public void criczoneTimesAndScoresReadAsShown() {
        List<CriczoneResponse> matches = new Gson().fromJson("[{\"start_date\":\"2024-05-01T12:30+05:30\","
                + "\"participants\":[{\"value\":\"245/6 (45.2)\",\"firstup\":true},{\"value\":\"\"}]}]",
                new TypeToken<List<CriczoneResponse>>() { }.getType());
        CriczoneResponse match = matches.get(0);

        Calendar start = Calendar.getInstance();
        start.setTime(match.getFormattedStart_date());
        assertEquals(12, start.get(Calendar.HOUR_OF_DAY));
        assertEquals("12:30 PM", match.getMatchTime());
        assertEquals("245/6", match.getTeam1().getScoreNWicketString());
        assertEquals("(45.2 Overs)", match.getTeam1().getOversString());
        assertEquals("0/0", match.getTeam2().getScoreNWicketString());
    }
}
