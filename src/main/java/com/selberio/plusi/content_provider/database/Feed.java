/*
 * Maps feed entries between JSON and the feed table. Each field carries a Gson key for
 * serialization and a column name for SugarRecord-based storage, and the getters return the stored
 * values unchanged.
 */
package com.selberio.plusi.content_provider.database;

import android.net.Uri;

import app.search.Column;
import app.search.TableName;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selberio.orm.SugarRecord;

@TableName(value = Feed.TABLE_NAME)
public class Feed extends SugarRecord {
    public static final String TABLE_NAME = "feed";
    public static final Uri CONTENT_URI = Uri.parse("content://com.selberio.launcher.content_provider/feed/");

    /**
     * The JSON key _id fills the feed_id primary-key column, so entries with the same _id share
     * one key.
     */
    @Expose
    @SerializedName(value = "_id")
    @Column(name = "feed_id", primaryKey = true)
    private String feedId;

    @Expose
    @SerializedName(value = "name")
    @Column(name = "name")
    private String name;

    @Expose
    @SerializedName(value = "message")
    @Column(name = "message")
    private String message;

    @Expose
    @SerializedName(value = "language")
    @Column(name = "language")
    private String language;

    /**
     * Field names here differ from both the JSON key and the column; for example, the JSON and
     * column url back feed_url. The getters follow the field names.
     */
    @Expose
    @SerializedName(value = "thumbnail")
    @Column(name = "thumbnail")
    private String thumbnail_url;

    @Expose
    @SerializedName(value = "url")
    @Column(name = "url")
    private String feed_url;

    @Expose
    @SerializedName(value = "imageUrl")
    @Column(name = "imageUrl")
    private String image_url;

    /**
     * Boxed Long, so it stays null when the JSON has no createTime.
     */
    @Expose
    @SerializedName(value = "createTime")
    @Column(name = "createTime")
    private Long createTime;

    public String getFeedId() {
        return feedId;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getLanguage() {
        return language;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getFeed_url() {
        return feed_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public Long getCreateTime() {
        return createTime;
    }

}
