/*
 * Models one cricket match read by Gson from JSON: team keys, scores, overs, dates, win statuses
 * and links. A nested MatchListResponse holds lists of live, past and upcoming matches. Matches
 * order by their date text parsed as dd/MM/yyyy, and the same parsed day drives the today and
 * yesterday checks. MatchListResponse.getTodaysMatches picks what to return in this order: live
 * matches with their same-day companions, then today's past matches, or yesterday's before 9 am,
 * then today's upcoming matches or the single soonest one, and otherwise null. getFlag maps a team
 * code to a bundled drawable.
 */
package com.selberio.minusone.model.response;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selberio.minusone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Comparison uses the calendar day only, since date carries no time of day, so two matches on the
 * same day compare as equal.
 */
public class CricketScoreResponse implements Comparable<CricketScoreResponse> {
    @Expose
    @SerializedName("provider_id")
    private String providerId;
    @Expose
    @SerializedName("opta_event_slug")
    private String optaEventSlug;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("format")
    private String format;
    @Expose
    @SerializedName("t1")
    private String t1;
    @Expose
    @SerializedName("t2")
    private String t2;
    @Expose
    @SerializedName("t1_provider_id")
    private String t1ProviderId;
    @Expose
    @SerializedName("t2_provider_id")
    private String t2ProviderId;
    @Expose
    @SerializedName("t1_key")
    private String t1Key;
    @Expose
    @SerializedName("t2_key")
    private String t2Key;
    @Expose
    @SerializedName("t1_slug")
    private String t1Slug;
    @Expose
    @SerializedName("t2_slug")
    private String t2Slug;
    @Expose
    @SerializedName("hometeam_slug")
    private String hometeamSlug;
    @Expose
    @SerializedName("awayteam_slug")
    private String awayteamSlug;
    /**
     * Text that getComparableDate parses with pattern dd/MM/yyyy; sorting and every same-day check
     * in this class depend on it.
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("t1_flag")
    private String t1Flag;
    @Expose
    @SerializedName("t2_flag")
    private String t2Flag;
    @Expose
    @SerializedName("short_name")
    private String shortName;
    @Expose
    @SerializedName("t1_score")
    private String t1Score;
    @Expose
    @SerializedName("t2_score")
    private String t2Score;

    @Expose
    @SerializedName("t1_over")
    private String t1Over;
    @Expose
    @SerializedName("t2_over")
    private String t2Over;
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("datetime")
    private String datetime;
    @Expose
    @SerializedName("result")
    private String result;
    /**
     * Integer, so it is null when the JSON lacks innings_no.
     */
    @Expose
    @SerializedName("innings_no")
    private Integer inningsNo;
    @Expose
    @SerializedName("venue")
    private String venue;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Boolean fields stay null, not false, when their key is absent, and auto-unboxing a null one
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("is_promoted")
    private Boolean isPromoted;
    @Expose
    @SerializedName("hometeam_win_status")
    private String hometeamWinStatus;
    @Expose
    @SerializedName("awayteam_win_status")
    private String awayteamWinStatus;
    @Expose
    @SerializedName("has_commentary")
    private Boolean hasCommentary;
    @Expose
    @SerializedName("link")
    private String link;
    @Expose
    @SerializedName("android_intent")
    private String androidIntent;
    @Expose
    @SerializedName("in_play")
    private Boolean inPlay;
    @Expose
    @SerializedName("event")
    private String event;
    @Expose
    @SerializedName("event_slug")
    private String eventSlug;

    @Expose
    @SerializedName("schedule")
    private String schedule;
    @Expose
    @SerializedName("formatted_date")
    private String formattedDate;
    @Expose
    @SerializedName("weight")
    private Double weight;
    @Expose
    @SerializedName("table")
    private String table;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getOptaEventSlug() {
        return optaEventSlug;
    }

    public void setOptaEventSlug(String optaEventSlug) {
        this.optaEventSlug = optaEventSlug;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getT1() {
        return t1;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public String getT1ProviderId() {
        return t1ProviderId;
    }

    public void setT1ProviderId(String t1ProviderId) {
        this.t1ProviderId = t1ProviderId;
    }

    public String getT2ProviderId() {
        return t2ProviderId;
    }

    public void setT2ProviderId(String t2ProviderId) {
        this.t2ProviderId = t2ProviderId;
    }

    public String getT1Key() {
        return t1Key;
    }

    public void setT1Key(String t1Key) {
        this.t1Key = t1Key;
    }

    public String getT2Key() {
        return t2Key;
    }

    public void setT2Key(String t2Key) {
        this.t2Key = t2Key;
    }

    public String getT1Slug() {
        return t1Slug;
    }

    public void setT1Slug(String t1Slug) {
        this.t1Slug = t1Slug;
    }

    public String getT2Slug() {
        return t2Slug;
    }

    public void setT2Slug(String t2Slug) {
        this.t2Slug = t2Slug;
    }

    public String getHometeamSlug() {
        return hometeamSlug;
    }

    public void setHometeamSlug(String hometeamSlug) {
        this.hometeamSlug = hometeamSlug;
    }

    public String getAwayteamSlug() {
        return awayteamSlug;
    }

    public void setAwayteamSlug(String awayteamSlug) {
        this.awayteamSlug = awayteamSlug;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getT1Flag() {
        return t1Flag;
    }

    public void setT1Flag(String t1Flag) {
        this.t1Flag = t1Flag;
    }

    public String getT2Flag() {
        return t2Flag;
    }

    public void setT2Flag(String t2Flag) {
        this.t2Flag = t2Flag;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getT1Score() {
        // Removes every "<br/>" substring from the stored score on each read. The field itself
        // keeps the tag, so toString still shows it.
        return t1Score.replace("<br/>", "");
    }

    public void setT1Score(String t1Score) {
        this.t1Score = t1Score;
    }

    public String getT2Score() {
        // Same stripping as getT1Score, applied to the second team's score.
        return t2Score.replace("<br/>", "");
    }

    public void setT2Score(String t2Score) {
        this.t2Score = t2Score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getResult() {
        // Turns a missing result into an empty string, so callers can show it or call string
        // methods on it directly.
        return result != null ? result : "";
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Integer getInningsNo() {
        return inningsNo;
    }

    public void setInningsNo(Integer inningsNo) {
        this.inningsNo = inningsNo;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsPromoted() {
        return isPromoted;
    }

    public void setIsPromoted(Boolean isPromoted) {
        this.isPromoted = isPromoted;
    }

    public String getHometeamWinStatus() {
        return hometeamWinStatus;
    }

    public void setHometeamWinStatus(String hometeamWinStatus) {
        this.hometeamWinStatus = hometeamWinStatus;
    }

    public String getAwayteamWinStatus() {
        return awayteamWinStatus;
    }

    public void setAwayteamWinStatus(String awayteamWinStatus) {
        this.awayteamWinStatus = awayteamWinStatus;
    }

    public Boolean getHasCommentary() {
        return hasCommentary;
    }

    public void setHasCommentary(Boolean hasCommentary) {
        this.hasCommentary = hasCommentary;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAndroidIntent() {
        return androidIntent;
    }

    public void setAndroidIntent(String androidIntent) {
        this.androidIntent = androidIntent;
    }

    public Boolean getInPlay() {
        return inPlay;
    }

    public void setInPlay(Boolean inPlay) {
        this.inPlay = inPlay;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventSlug() {
        return eventSlug;
    }

    public void setEventSlug(String eventSlug) {
        this.eventSlug = eventSlug;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }



    /**
     * Home status is checked first: it returns 1 if hometeamWinStatus contains W, else 2 if
     * awayteamWinStatus does, else 0. Example: home W with away L gives 1, L with L gives 0, and W
     * on both sides still gives 1.
     */
    public Integer getWonTeam() {
        if (hometeamWinStatus.contains("W"))
            return 1;
        else if (awayteamWinStatus.contains("W"))
            return 2;
        else
            return 0;
    }

    public Drawable getFlag(String code, Context context) {
        // Matching is exact and case-sensitive. SA and RSA give the same drawable, and any other
        // code, such as lowercase ind, returns null.
        switch (code) {

            case "BAN":
                return context.getResources().getDrawable(R.drawable.bangaldesh);

            case "IND":
                return context.getResources().getDrawable(R.drawable.india);

            case "WI":
                return context.getResources().getDrawable(R.drawable.westindies);

            case "ENG":
                return context.getResources().getDrawable(R.drawable.england);

            case "SA":
                return context.getResources().getDrawable(R.drawable.southafrica);
            case "RSA":
                return context.getResources().getDrawable(R.drawable.southafrica);
            case "AFG":
                return context.getResources().getDrawable(R.drawable.afganistan);

            case "SL":
                return context.getResources().getDrawable(R.drawable.srilanka);

            case "NZ":
                return context.getResources().getDrawable(R.drawable.newzealand);

            case "PAK":
                return context.getResources().getDrawable(R.drawable.pakistan);

            case "AUS":
                return context.getResources().getDrawable(R.drawable.australia);

            default:
                return null;


        }
    }

    public String getT1Over() {
        return t1Over;
    }

    public void setT1Over(String t1Over) {
        this.t1Over = t1Over;
    }

    public String getT2Over() {
        return t2Over;
    }

    public void setT2Over(String t2Over) {
        this.t2Over = t2Over;
    }

    @Override
    public int compareTo(@NonNull CricketScoreResponse cricketScoreResponse) {
        // Ascending by parsed date, so Collections.sort puts the earliest match first. Matches on
        // the same day keep their relative order, because that sort is stable.
        return getComparableDate().compareTo(cricketScoreResponse.getComparableDate());
    }

    private Date getComparableDate(){
        try {
            // The parsed Date is midnight of that day in the default time zone. The parser is
            // lenient by default, so a day of 32 rolls into the next month instead of failing.
            return new SimpleDateFormat("dd/MM/yyyy").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing failed, after the stack trace is printed.
        return null;
    }

    private boolean isTodaysMatch(){
        // The parsed date is local midnight, so isToday is true exactly when date names the
        // current local day.
        return DateUtils.isToday(getComparableDate().getTime());
    }

    private boolean isYesterdaysMatch(){
        // Adds one day before asking isToday, so a match dated yesterday shifts into today and
        // tests true.
        return DateUtils.isToday(getComparableDate().getTime() + DateUtils.DAY_IN_MILLIS);
    }

    private boolean isTomorrowMatch(){
        // Compares only day-of-month numbers: true when the match's day number is one more than
        // today's.
        return (new Date().getDate()+1 == getComparableDate().getDate());
    }

    @Override
    public String toString() {
        return "CricketScoreResponse{" +
                "providerId='" + providerId + '\'' +
                ", t1='" + t1 + '\'' +
                ", t2='" + t2 + '\'' +
                ", t1Key='" + t1Key + '\'' +
                ", t2Key='" + t2Key + '\'' +
                ", hometeamSlug='" + hometeamSlug + '\'' +
                ", awayteamSlug='" + awayteamSlug + '\'' +
                ", date='" + date + '\'' +
                ", t1Flag='" + t1Flag + '\'' +
                ", t2Flag='" + t2Flag + '\'' +
                ", t1Score='" + t1Score + '\'' +
                ", t2Score='" + t2Score + '\'' +
                ", datetime='" + datetime + '\'' +
                ", result='" + result + '\'' +
                ", venue='" + venue + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing CricketScoreResponse
     * instance.
     */
    public class MatchListResponse {

        public Boolean getSuccess() {
            return success;
        }

        /**
         * Boolean, so null when the JSON lacks success.
         */
        @Expose
        @SerializedName("success")
        private Boolean success;

        /**
         * Builds and returns a new list, or null when no rule finds a match. On one path the
         * upcoming list is sorted in place, which reorders that field.
         */
        public List<CricketScoreResponse> getTodaysMatches(){
            List<CricketScoreResponse> cricketScoreResponses = new ArrayList<>();

            // Logs the current local hour, 0 to 23, at error level on every call.
            Log.e("Hours ",""+ Calendar.getInstance().getTime().getHours());

            // Live matches take priority. When any exist, they come first, followed by upcoming
            // and then past matches on the same day as the first live match.
            if(liveMatchesCricketScoreResponses.size()>0)
            {
                cricketScoreResponses.addAll(liveMatchesCricketScoreResponses);
                for (CricketScoreResponse cricketScoreResponse : nextMatchesCricketScoreResponses) {
                    // Only the first live match's day is used, so later live matches on other days
                    // pull in no companions. Date.equals compares the midnight instants that
                    // parsing produced.
                    if (cricketScoreResponse.getComparableDate().equals(liveMatchesCricketScoreResponses.get(0).getComparableDate()))
                        cricketScoreResponses.add(cricketScoreResponse);
                }
                for (CricketScoreResponse cricketScoreResponse : oldMatchesCricketScoreResponses) {
                    if (cricketScoreResponse.getComparableDate().equals(liveMatchesCricketScoreResponses.get(0).getComparableDate()))
                        cricketScoreResponses.add(cricketScoreResponse);
                }
                return cricketScoreResponses;
            }else {


                // With nothing live, past matches dated today are tried first.
                if(oldMatchesCricketScoreResponses.size()>0) {
                    for (CricketScoreResponse cricketScoreResponse : oldMatchesCricketScoreResponses) {
                        if (cricketScoreResponse.isTodaysMatch())
                            cricketScoreResponses.add(cricketScoreResponse);
                    }

                    // Before 9 am local time, an empty result falls back to yesterday's past
                    // matches. At 08:30 with nothing today, yesterday's results are returned; at
                    // 09:00 the method moves on to upcoming matches.
                    if(cricketScoreResponses.size()==0 && Calendar.getInstance().getTime().getHours()<9){
                        for (CricketScoreResponse cricketScoreResponse : oldMatchesCricketScoreResponses) {
                            if (cricketScoreResponse.isYesterdaysMatch())
                                cricketScoreResponses.add(cricketScoreResponse);
                        }
                    }

                    if (cricketScoreResponses.size()>0)
                        return cricketScoreResponses;
                }

                // Reached when no past match qualified; upcoming matches dated today come next.
                if(nextMatchesCricketScoreResponses.size()>0){
                    for (CricketScoreResponse cricketScoreResponse : nextMatchesCricketScoreResponses) {
                        if (cricketScoreResponse.isTodaysMatch())
                            cricketScoreResponses.add(cricketScoreResponse);
                    }

                    if(cricketScoreResponses.size()==0){
                        // When none is today, the field list is sorted ascending in place and only
                        // its earliest match is returned. Upcoming matches on the 10th and the 7th
                        // yield just the 7th.
                        Collections.sort(nextMatchesCricketScoreResponses);
                        Log.e("Sorted Matches ",""+nextMatchesCricketScoreResponses.toString());
                        cricketScoreResponses.add(nextMatchesCricketScoreResponses.get(0));
                    }

                    // Once this branch runs the list is never empty, so the final return is
                    // reached only when the upcoming list was empty.
                    if(cricketScoreResponses.size()>0)
                        return cricketScoreResponses;
                }
            }
            // Null rather than an empty list when no live, past or upcoming match qualifies.
            return null;
        }

        @Expose
        @SerializedName("live_matches")
        private List<CricketScoreResponse> liveMatchesCricketScoreResponses;

        /**
         * Read from the JSON key matches; searched for today's or yesterday's entries only when
         * nothing is live.
         */
        @Expose
        @SerializedName("matches")
        private List<CricketScoreResponse> oldMatchesCricketScoreResponses;

        @Expose
        @SerializedName("next_matches")
        private List<CricketScoreResponse> nextMatchesCricketScoreResponses;

        /**
         * A single match under the JSON key data; getTodaysMatches does not read it.
         */
        @Expose
        @SerializedName("data")
        private CricketScoreResponse cricketScoreResponse;
    }

}
