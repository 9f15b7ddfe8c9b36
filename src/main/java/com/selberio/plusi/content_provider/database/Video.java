/*
 * Holds one video record that Gson fills from JSON through the @SerializedName keys and the ORM
 * stores in the "video" table through the @Column names. Likes, dislikes, views and running time
 * arrive as strings and are parsed when read. Only the running time is cached, in a transient
 * field, until setLength replaces the text. Two records are equal when their unique ids match.
 */
package com.selberio.plusi.content_provider.database;

import android.net.Uri;
import android.text.Html;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selberio.orm.SugarRecord;

import java.util.List;

import app.search.Column;
import app.search.TableName;

@TableName(value = Video.TABLE_NAME)
public class Video extends SugarRecord {

    /**
     * Joins the provider authority, the table name and a trailing slash, giving ".../video/".
     * TABLE_NAME is a compile-time constant, so it can be used here even though it is declared
     * below.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.selberio.launcher.content_provider" + "/" + Video.TABLE_NAME + "/");
    public static final String TABLE_NAME = "video";
    /**
     * Transient, so Gson neither reads nor writes it. Zero means "not parsed yet", so a length
     * that parses to 0 is parsed again on every call.
     */
    private transient int cachedLengthSeconds = 0;
    /**
     * This is the unique column, and equals compares only this field.
     */
    @SerializedName("uniq_id")
    @Column(name = "uniq_id", unique = true)
    @Expose
    private String uniqueID;

    public String getUniqueId() {
        return uniqueID;
    }

    @SerializedName("name")
    @Column(name = "name")
    @Expose
    private String name;

    public CharSequence getName() {
        // The stored name may hold HTML entities or tags; fromHtml returns styled text rather than
        // the raw string.
        return Html.fromHtml(name);
    }

    @SerializedName("poster")
    @Column(name = "poster")
    @Expose
    private String poster;

    public String getPoster() {
        return poster;
    }

    @SerializedName("length")
    @Column(name = "length")
    @Expose
    private String length;

    public void setLength(String length) {
        this.length = length;
        // Resetting the cache makes the next getLength parse the new text.
        cachedLengthSeconds = 0;
    }

    public String getLengthString() {
        return length;
    }

    /**
     * Converts "h:m:s", "m:s" or "m.s" into seconds, for example "1:02:03" gives 3723, "4.05"
     * gives 245 and "90" gives 90. More than three parts throws IllegalArgumentException, and a
     * non-numeric part throws NumberFormatException. It is synchronized because the cache is read
     * and written together.
     */
    public synchronized Integer getLength() {
        if (cachedLengthSeconds == 0) {
            String[] splits = length.split(":");
            // Assume minutes.seconds
            if (splits.length == 1) {
                // split takes a regex, so the dot must be escaped; a string with neither ':' nor
                // '.' stays one part.
                splits = length.split("\\.");
            }
            int multiplier = 1;
            int seconds = 0;
            // Case 3 falls through into case 2 with no break, so each lower part raises the
            // multiplier by 60. For "1:02:03": seconds=3, multiplier=60; then 3+60*2=123,
            // multiplier=3600; finally 123+3600*1=3723.
            switch (splits.length) {
                // With one part the multiplier stays 1, so the whole value counts as seconds.
                case 1:
                    break;
                case 3:
                    seconds += Integer.valueOf(splits[2]);
                    multiplier *= 60;
                case 2:
                    seconds += multiplier * Integer.valueOf(splits[1]);
                    multiplier *= 60;
                    break;
                default:
                    throw new IllegalArgumentException("Cannot parse " + length);
            }
            cachedLengthSeconds = seconds + multiplier * Integer.valueOf(splits[0]);
        }
        return cachedLengthSeconds;
    }

    @SerializedName("likes")
    @Column(name = "likes")
    @Expose
    private String likes;

    public Integer getLikes() {
        // Parsed on every call; a null or non-numeric value throws NumberFormatException, and the
        // same holds for dislikes and views.
        return Integer.valueOf(likes);
    }

    @SerializedName("dislikes")
    @Column(name = "dislikes")
    @Expose
    private String dislikes;

    public Integer getDislikes() {
        return Integer.valueOf(dislikes);
    }

    @SerializedName("views")
    @Column(name = "views")
    @Expose
    private String views;

    public Integer getViews() {
        return Integer.valueOf(views);
    }

    @SerializedName("api_method")
    @Column(name = "api_method")
    @Expose
    private String apiMethod;

    public String getApiMethod() {
        return apiMethod;
    }

    @SerializedName("language")
    @Column(name = "language")
    @Expose
    private List<String> language;

    public List<String> getLanguage() {
        return language;
    }

    @SerializedName("posters")
    @Column(name = "posters")
    @Expose
    private List<String> posters;

    public List<String> getPosters() {
        return posters;
    }

    @SerializedName("watch_url")
    @Column(name = "watch_url")
    @Expose
    private String watchUrl;

    public String getWatchUrl() {
        return watchUrl;
    }

    @SerializedName("player_sdk")
    @Column(name = "player_sdk")
    @Expose
    private String playerSDK;

    public String getPlayerSDK() {
        return playerSDK;
    }

    public void setPlayerSDK(String playerSDK) {
        this.playerSDK = playerSDK;
    }

    @SerializedName("autoplay")
    @Column(name = "autoplay")
    @Expose
    private String autoplay;

    public String getAutoPlay() {
        return autoplay;
    }

    public void setAutoPlay(String autoplay) {
        this.autoplay = autoplay;
    }

    @SerializedName("category")
    @Column(name = "category")
    @Expose
    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @SerializedName("srctype")
    @Column(name = "srctype")
    @Expose
    private String srcType;

    public String getSrcType() {
        return srcType;
    }

    public void setSrcTypy(String srcType) {
        this.srcType = srcType;
    }

    @SerializedName("hls_link")
    @Column(name = "hls_link")
    @Expose
    private String hls_link;

    public void setWatchUrl(String watchUrl) {
        this.watchUrl = watchUrl;
    }

    public String getHls_link() {
        return hls_link;
    }

    public void setHls_link(String hls_link) {
        this.hls_link = hls_link;
    }

    @SerializedName("FULL_SCREEN_AD")
    @Column(name = "FULL_SCREEN_AD")
    @Expose
    private Object FULL_SCREEN_AD;

    public Object getFULL_SCREEN_AD() {
        return FULL_SCREEN_AD;
    }

    public void setFULL_SCREEN_AD(Object FULL_SCREEN_AD) {
        this.FULL_SCREEN_AD = FULL_SCREEN_AD;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the receiver's uniqueID is dereferenced, so it must be non-null; a null argument or
        // another type gives false.
        return obj instanceof Video && uniqueID.equals(((Video) obj).uniqueID);
    }
}
