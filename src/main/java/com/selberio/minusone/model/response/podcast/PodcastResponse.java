/*
 * Gson model for a paged podcast listing: categories, paging counters, a list of podcasts and a
 * single podcast, with plain accessors and a toString that prints every field.
 */
package com.selberio.minusone.model.response.podcast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.Category;
import app.search.Podcast;

public class PodcastResponse {

    @SerializedName("categories")
    @Expose
    private List<Category> categories = null;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("pageSize")
    @Expose
    private Integer pageSize;
    @SerializedName("noOfPages")
    @Expose
    private Integer noOfPages;
    @SerializedName("total")
    @Expose
    private Integer total;
    /**
     * Initialized so getPodcasts returns an empty list, not null, when the key is absent; a JSON
     * null still replaces it.
     */
    @SerializedName("podcasts")
    @Expose
    private List<Podcast> podcasts = new ArrayList<>();

    /**
     * Defaults to an empty Podcast for the same reason.
     */
    @SerializedName("podcast")
    @Expose
    private Podcast podcast = new Podcast();

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }


    public Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getNoOfPages() {
        return noOfPages;
    }

    public void setNoOfPages(Integer noOfPages) {
        this.noOfPages = noOfPages;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Relies on the lists' and Podcast's own toString for nested content.
        return "PodcastResponse{" +
                "categories=" + categories +
                ", page=" + page +
                ", pageSize=" + pageSize +
                ", noOfPages=" + noOfPages +
                ", total=" + total +
                ", podcasts=" + podcasts +
                ", podcast=" + podcast +
                '}';
    }
    public List<Podcast> getPodcasts() {
        return podcasts;
    }

    public void setPodcasts(List<Podcast> podcasts) {
        this.podcasts = podcasts;
    }
}
