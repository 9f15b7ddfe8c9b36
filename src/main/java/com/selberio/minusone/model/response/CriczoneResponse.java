/*
 * Holds one cricket match record and derives display values from it: which team batted first, a
 * 12-hour start time, a weekday, start and end Dates, an hour difference, and format and status
 * checks. Date text is read as a date before 'T' and a time between 'T' and '+', and the offset
 * after '+' is dropped. Team order comes from each Team's firstup flag, with list position
 * breaking ties.
 */
package com.selberio.minusone.model.response;

import android.util.Log;

import com.selberio.plusi.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CriczoneResponse {
    public String event_day = "";
    public String event_format = "";
    public String event_group = "";
    public String event_name = "";
    public String event_stage = "";
    public String event_state = "";
    public String event_status = "";
    public String event_sub_status = "";
    public String event_thisover = "";
    public boolean event_is_daynight;
    public String game_id = "";
    public String league_code = "";
    public String result_code = "";
    public String result_sub_code = "";
    public String series_name = "";
    public String sport = "";
    public String tour_name = "";
    public String venue_gmt_offset = "";
    public String venue_id = "";
    public String venue_name = "";
    public String winning_margin = "";
    public String series_id = "";
    public String tour_id = "";
    public String event_priority = "";
    public String event_session = "";
    public String start_date;
    public String end_date;
    public boolean event_islinkable;
    public boolean event_livecoverage;
    public List<Team> participants;
    /**
     * transient keeps both formatters out of Java and Gson serialization.
     */
    private transient SimpleDateFormat df_hh_mm = new SimpleDateFormat("hh:mm",
            Locale.ENGLISH);
    private transient SimpleDateFormat df_yyyy_mm_ddhh_mm = new SimpleDateFormat("yyyy-MM-ddHH:mm",
            Locale.ENGLISH);
    public int event_status_id;
    public  static final transient int LIVE = 116;
    public  static final transient int YET_TO_START = 115;
    public  static final transient int MATCH_ENDED = 114;
    public  static final transient int STUMPS = 120;
    public  static final transient int TEA = 122;
    /**
     * Returns the team whose firstup is set while the other's is not; when both or neither are
     * set, returns index 0. Reads indexes 0 and 1, so a non-empty list must hold two teams;
     * returns null if the list is null or empty.
     */
    public Team getTeam1() {
        if (participants != null && !participants.isEmpty()) {

            Team team0 = participants.get(0);
            Team team1 = participants.get(1);

            if (team0.firstup){
                if (! team1.firstup) {
                    return team0;
                }
            }
            if (team1.firstup){
                if (! team0.firstup) {
                    return team1;
                }
            }

            return participants.get(0);
        }
        return null;
    }

    /**
     * When exactly one team has firstup, returns the other one; when both or neither do, returns
     * index 1, so getTeam1 and getTeam2 always give different indexes.
     */
    public Team getTeam2() {
        if (participants != null && !participants.isEmpty()) {

            Team team0 = participants.get(0);
            Team team1 = participants.get(1);

            if (team0.firstup==false && team1.firstup==false){
                return participants.get(1);
            }
            if (team0.firstup==false){
                return team0;
            }
            if (team1.firstup==false){
                return team1;
            }
            return participants.get(1);
        }
        return null;
    }

    public String getMatchTitle() {
        return series_name;
    }

    public String getMatchTime() {
        // Cuts the time between 'T' and '+' and adds seconds, so "T14:30+" gives "14:30:00", then
        // has Utility reformat it from HH:mm:ss to hh:mm aa; returns "" if either delimiter is
        // missing.
        if (start_date.contains("T") && start_date.contains("+")) {
            String formattedDate = Utility.getFormattedDate(
                    start_date.substring(
                            start_date.indexOf("T") + 1,
                            start_date.indexOf("+")) + ":00", "HH:mm:ss", "hh:mm aa");
            return formattedDate;
        }
        return "";
    }

    /**
     * Parses the part before 'T' as yyyy-MM-dd and formats it as a three-letter English weekday,
     * or returns "" if it does not parse.
     */
    public String getDayOfWeek(String match_time) {
        String shortDate = start_date.substring(0, start_date.indexOf("T"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat sd = new SimpleDateFormat("EEE", Locale.ENGLISH);
        String dateStr;
        try {
            dateStr = sd.format(sdf.parse(shortDate));
        } catch (ParseException e) {
            e.printStackTrace();
            dateStr = "";
        }
        return dateStr;
    }

    public boolean isTestMatch() {
        return event_format != null &&
                !event_format.isEmpty() &&
                event_format.equalsIgnoreCase("test");
    }

    /**
     * Date and time parts are joined without a separator to match df_yyyy_mm_ddhh_mm. The offset
     * is dropped, so the time is read in the formatter's default zone, and parse stops after the
     * minutes, ignoring any seconds. Returns null if end_date is absent, lacks 'T' or '+', or
     * fails to parse.
     */
    public Date getFormattedEnd_date() {
        Date date = null;
        if (end_date != null &&
                !end_date.isEmpty() &&
                this.end_date.contains("T") &&
                this.end_date.contains("+")) {

            String datePart = this.end_date.substring(0, this.end_date.indexOf("T"));
            String timePart = this.end_date.substring(this.end_date.indexOf("T") + 1, this.end_date.indexOf("+"));
            String dateTime = datePart + timePart;
            try {
                date = this.df_yyyy_mm_ddhh_mm.parse(dateTime);
            } catch (ParseException ie) {
                ie.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Same steps as getFormattedEnd_date, applied to start_date.
     */
    public Date getFormattedStart_date() {
        Date date = null;
        if (start_date != null &&
                !start_date.isEmpty() &&
                this.start_date.contains("T") &&
                this.start_date.contains("+")) {

            String datePart = this.start_date.substring(0, this.start_date.indexOf("T"));
            String timePart = this.start_date.substring(this.start_date.indexOf("T") + 1, this.start_date.indexOf("+"));
            String dateTime = datePart + timePart;
            try {
                date = this.df_yyyy_mm_ddhh_mm.parse(dateTime);
            } catch (ParseException ie) {
                ie.printStackTrace();
                Log.e("Date","Error");
            }
        }
        return date;
    }
    /**
     * Whole hours, truncated toward zero: 90 minutes gives 1, and an end before the start gives a
     * negative count. Both dates must be non-null.
     */
    public long findDateDifference(Date start_date,Date end_date){
        //milliseconds
        long different = end_date.getTime() - start_date.getTime();
        long differenceHours = TimeUnit.MILLISECONDS.toHours(different);
        return differenceHours;
    }

    /**
     * Case-insensitive match on the status text; event_status_id is not consulted.
     */
    public boolean isLive() {
        return event_status !=null &&
                !event_status.isEmpty() &&
                event_status.equalsIgnoreCase("play in progress");
    }
}
