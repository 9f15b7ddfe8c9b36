/*
 * Gson model for one podcast episode, holding ids, text fields, its category, its parent podcast
 * and its playback media, with a getter and setter for each field. Fields are private, so callers
 * go through the accessors. Numeric and flag fields are boxed and stay null when the JSON omits
 * them.
 */
package com.selberio.minusone.model.response.podcast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.Category;
import app.search.Media;
import app.search.Podcast;

public class Episode {

    @SerializedName("episodeId")
    @Expose
    private Integer episodeId;
    @SerializedName("podcastUrl")
    @Expose
    private String podcastUrl;
    @SerializedName("podcastId")
    @Expose
    private Integer podcastId;
    /**
     * Category, Podcast and Media are read by Gson as nested JSON objects.
     */
    @SerializedName("category")
    @Expose
    private Category category;
    @SerializedName("podcast")
    @Expose
    private Podcast podcast;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("author")
    @Expose
    private String author;
    @SerializedName("play")
    @Expose
    private Media play;
    /**
     * publishTime is kept as raw text and publishedOn as an integer; neither is parsed here.
     */
    @SerializedName("publishTime")
    @Expose
    private String publishTime;
    @SerializedName("publishedOn")
    @Expose
    private Integer publishedOn;
    @SerializedName("episodeUrl")
    @Expose
    private String episodeUrl;
    /**
     * Boxed Boolean, so getIsNew can return null, and unboxing it directly would throw.
     */
    @SerializedName("isNew")
    @Expose
    private Boolean isNew;

    /**
     * Returns null when episodeId was absent from the JSON.
     */
    public Integer getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(Integer episodeId) {
        this.episodeId = episodeId;
    }

    public String getPodcastUrl() {
        return podcastUrl;
    }

    public void setPodcastUrl(String podcastUrl) {
        this.podcastUrl = podcastUrl;
    }

    public Integer getPodcastId() {
        return podcastId;
    }

    public void setPodcastId(Integer podcastId) {
        this.podcastId = podcastId;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Media getPlay() {
        return play;
    }

    /**
     * Stores the given reference as it is; no copy is made.
     */
    public void setPlay(Media play) {
        this.play = play;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Boxed, so it may be null; unboxing to int without a check would throw.
     */
    public Integer getPublishedOn() {
        return publishedOn;
    }

    public void setPublishedOn(Integer publishedOn) {
        this.publishedOn = publishedOn;
    }

    public String getEpisodeUrl() {
        return episodeUrl;
    }

    public void setEpisodeUrl(String episodeUrl) {
        this.episodeUrl = episodeUrl;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }
}
