/*
 * Defines the stored news record and the static queries around it. Each field maps a Gson JSON key
 * to a column of the news table, and instances can be passed as Parcelables. Static helpers count,
 * list, look up and trim news per language and category. When no language is given, they use the
 * one from Utility.getCurrentSetLanguage. One banner item is kept in a static field: getBannerNews
 * picks a random recent item and setBannerNews replaces it. Both post a BannerNewsEvent when it
 * changes, under the News.class lock that getCategoryWiseNewsCount also takes.
 */
package com.selberio.plusi.content_provider.database;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Nullable;

import app.search.Analytics;
import app.search.AppContext;
import app.search.BusProvider;
import app.search.TableName;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selberio.orm.SugarRecord;
import com.selberio.plusi.utils.Constants;
import com.selberio.plusi.utils.Utility;
import com.zenreren.language.translator.LanguageHandler.Language;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

@TableName(value = News.TABLE_NAME)
public class News extends SugarRecord implements Parcelable {
    public static final String TABLE_NAME = "news";
    /**
     * Base URI of the news path; SyncManagerProvider.insert appends the news_id to it to form row
     * URIs.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.selberio.launcher.content_provider/news/");
    /**
     * Category names; the banner query below uses five of them: Top, Technology, Entertainment,
     * Business and Sports.
     */
    public static final String[] allCategories = new String[]{
            "Top",
            "Politics",
            "Entertainment",
            "Business",
            "Sports",
            "Science",
            "Technology",
            "Health"};
    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
    /**
     * Shared banner item, read and written only while holding the News.class lock.
     */
    private static News bannerNews;
    /**
     * The JSON id fills the news_id primary key, which equals and the provider's row lookups
     * compare on.
     */
    @Expose
    @SerializedName("id")
    @app.search.Column(name = "news_id", primaryKey = true)
    private String newsId;
    @Expose
    @SerializedName("language")
    @app.search.Column(name = "language")
    private String language;
    /**
     * Boxed so a missing value stays null; the Parcel format writes a presence byte before it.
     */
    @Expose
    @SerializedName("createTime")
    @app.search.Column(name = "createTime")
    private Long createTime;
    @Expose
    @SerializedName("topImgUrl")
    @app.search.Column(name = "topImgUrl")
    private String topImgUrl;
    @Expose
    @SerializedName("category")
    @app.search.Column(name = "category")
    private String category;
    @Expose
    @SerializedName("publication")
    @app.search.Column(name = "publication")
    private String publication;
    @Expose
    @SerializedName("title")
    @app.search.Column(name = "title")
    private String title;
    @Expose
    @SerializedName("topVideoUrl")
    @app.search.Column(name = "topVideoUrl")
    private String topVideoUrl;
    @Expose
    @SerializedName("thumbnail")
    @app.search.Column(name = "thumbnail")
    private String thumbnail;
    @Expose
    @SerializedName("publishTime")
    @app.search.Column(name = "publishTime")
    private Long publishTime;
    @Expose
    @SerializedName("url")
    @app.search.Column(name = "url")
    private String url;
    /**
     * Returned by getImage, not by a getter of its own name.
     */
    @Expose
    @SerializedName("compressedImgUrl")
    @app.search.Column(name = "compressedImgUrl")
    private String compressedImgUrl;
    @Expose
    @SerializedName("summary")
    @app.search.Column(name = "summary")
    private String summary;
    @Expose
    @SerializedName("tagList")
    @app.search.Column(name = "tagList")
    private String tagList;

    public News() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A 0 byte before createTime or
     * publishTime means null; otherwise a long follows.
     */
    protected News(Parcel in) {
        this.newsId = in.readString();
        this.language = in.readString();
        if (in.readByte() == 0) {
            this.createTime = null;
        } else {
            this.createTime = in.readLong();
        }
        this.topImgUrl = in.readString();
        this.category = in.readString();
        this.publication = in.readString();
        this.title = in.readString();
        this.topVideoUrl = in.readString();
        this.thumbnail = in.readString();
        if (in.readByte() == 0) {
            this.publishTime = null;
        } else {
            this.publishTime = in.readLong();
        }
        this.url = in.readString();
        this.compressedImgUrl = in.readString();
        this.summary = in.readString();
        this.tagList = in.readString();
    }

    public static void deleteExcessNews(Language language, String category) {
        // Single quotes in the category are doubled, e.g. a'b becomes a''b, so the value stays
        // inside the SQL string. A null category becomes the text null through String.valueOf.
        String where = "language = '" + language.getISOCode() + "' and " + "category" + " = '"
                + String.valueOf(category).replace("'", "''") + "'";
        // Keeps the 100 newest rows by publishTime for this language and category and deletes the
        // rest, matching rows by their ID column. For example, 130 matching rows lose their 30
        // oldest, while 80 lose none.
        String excessQuery = "DELETE FROM " + News.TABLE_NAME + " WHERE " + where + " and ID" + " NOT IN (SELECT ID FROM " + News.TABLE_NAME + " WHERE " + where + " ORDER BY publishTime DESC LIMIT 100 )";
        executeQuery(excessQuery);
    }

    public static long newsCount() {
        // Counts every category in the current language.
        return count(News.class, "language = ? "
                , Utility.getCurrentSetLanguage(AppContext.getContext()).getISOCode());
    }

    public static long newsCountForLanguage(Language language) {
        return count(News.class, "language = ? "
                , language.getISOCode());
    }

    public static News findNewsById(String newsId) {
        List<News> news = find(News.class, "news_id = ? ", newsId);
        // Null when no row has that news_id.
        return news.size() > 0 ? news.get(0) : null;
    }

    /**
     * A null language means the current one, and a null category means all categories.
     */
    public static List<News> list(@Nullable String category, Language language, int limit) {
        if (language == null) {
            language = Utility.getCurrentSetLanguage(AppContext.getContext());
        }

        if (category == null) {
            String[] args = {language.getISOCode()};
            // A limit of 0 or less means no limit; otherwise, for example, 20 becomes the string
            // "20".
            String newsLimit = limit > 0 ? String.valueOf(limit) : null;
            // Newest first by publishTime.
            return find(News.class, "language = ? ", args,
                    null, "publishTime DESC", newsLimit);
        } else {
            String[] args = {category, language.getISOCode()};
            String newsLimit = limit > 0 ? String.valueOf(limit) : null;
            return find(News.class, "category = ? AND language = ? ", args,
                    null, "publishTime DESC", newsLimit);
        }
    }

    // Returns the latest news for the current language, or null (and logs) if there is none.
    private static News fetchFallbackNews() {
        List<News> backup = list(null, 1);
        if (backup.size() > 0) {
            return backup.get(0);
        } else {
            Analytics.logException(new IllegalStateException("No news for language " + Utility.getCurrentSetLanguage(AppContext.getContext()) + ". Tried accessing first news."));
            return null;
        }
    }

    public static List<News> list(@Nullable String category, int limit) {
        return list(category, Utility.getCurrentSetLanguage(AppContext.getContext()), limit);
    }

    /**
     * Groups rows of the language by category with count(1), e.g. giving {Top=40, Sports=12}. An
     * empty map is returned when the cursor is null or has no rows. Synchronized on News.class, so
     * it waits for any banner selection in progress.
     */
    public static synchronized Map<String, Integer> getCategoryWiseNewsCount(Language lang) {
        Cursor data = News.getCursor(News.class,
                new String[]{"category", "count(1)"},
                "language = ? ",
                new String[]{lang.getISOCode()},
                "category", null,
                null);
        Map<String, Integer> categories = new HashMap<>();
        if (data == null) {
            Log.d("news", " cursor is null ");
        } else {
            if (data.getCount() < 1) {
                Log.d("news", " cursor is not null but cursor count is equal to 0");
                data.close();
            } else {
                if (data.moveToFirst()) {
                    do {
                        // Column 0 is the category and column 1 its count, in the order of the
                        // projection above.
                        categories.put(data.getString(0), data.getInt(1));
                    }
                    while (data.moveToNext());
                }

                data.close();
            }
        }
        return categories;
    }

    /**
     * True as soon as one category holds at least Constants.defaultLimit items; with no news at
     * all it returns false.
     */
    public static boolean isSufficient(Language language) {
        Map<String, Integer> categories = getCategoryWiseNewsCount(language);
        for (Integer count : categories.values()) {
            if (count >= Constants.defaultLimit) {
                return true;
            }
        }
        return false;
    }

    public static News getBannerNews() {
        return getBannerNews(false);
    }

    public static synchronized void setBannerNews(News news) {
        // Compared with equals, i.e. by news id, so setting an item with the same id posts
        // nothing; null against null also counts as equal.
        if (!Objects.equals(news, bannerNews)) {
            bannerNews = news;
            BusProvider.getInstance().post(new BannerNewsEvent(news));
        }
    }

    public static News getBannerNews(boolean forceReload) {
        synchronized (News.class) {
            News oldBanner = bannerNews;
            // Reloads when forced, when there is no banner, or when the banner's language differs
            // from the current one, e.g. after a locale change.
            if (forceReload || bannerNews == null || !Objects.equals(bannerNews.getLanguage(), Utility.getCurrentSetLanguage(AppContext.getContext()).getISOCode())) {
                try {
                    long availableNews = newsCount();
                    // Pick a random recent news item from a fixed set of categories.
                    if (availableNews > 2) {
                        while (true) {
                            // Offsets come from the first min(count − 2, 10) positions, where
                            // count covers every item in the current language. For example, 5
                            // items give bound 3 and offsets 0 to 2, while 50 give bound 10.
                            int bound = (int) Math.min(availableNews - 2, 10);
                            int offset = new Random().nextInt(bound);
                            // "offset, 1" is a LIMIT clause: skip offset rows and take one.
                            List<News> possibleBannerNews = find(News.class, "category IN ('Top', 'Technology', 'Entertainment', 'Business', 'Sports') AND language = ? ",
                                    new String[]{Utility.getCurrentSetLanguage(AppContext.getContext()).getISOCode()},
                                    null, "publishTime DESC", offset + ", 1");
                            if (possibleBannerNews.size() == 0) {
                                // No candidate found; fall back to the latest news.
                                bannerNews = fetchFallbackNews();
                                break;
                            } else if (bannerNews == null || !bannerNews.equals(possibleBannerNews.get(0))) {
                                bannerNews = possibleBannerNews.get(0);
                                break;
                            } else if (bound == 1) {
                                // Only one candidate can be picked; keep the current banner.
                                break;
                            }
                        }
                    } else {
                        bannerNews = fetchFallbackNews();
                    }

                    // Compares references, not ids, to decide whether to post the event.
                    if (oldBanner != bannerNews) {
                        BusProvider.getInstance().post(new BannerNewsEvent(bannerNews));
                    }
                } catch(Exception e){
                    Analytics.logException(e);
                }
            }
            return bannerNews;
        }
    }

    @Nullable
    public static News getNewsById(String newsId) {
        try {
            // An empty result makes get(0) throw, which, like any query failure, yields null.
            return find(News.class, "news_id" + " = ? ", newsId).get(0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getNewsId() {
        return newsId;
    }

    public String getLanguage() {
        return language;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getTopImgUrl() {
        return topImgUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getPublication() {
        return publication;
    }

    public String getTitle() {
        return title;
    }

    public String getTopVideoUrl() {
        return topVideoUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return compressedImgUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getTagList() {
        return tagList;
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by news id and the exact class News, so subclasses never match. An item with
        // a null id equals nothing, not even itself.
        return getNewsId() != null && other != null && other.getClass().equals(News.class) && getNewsId().equals(((News) other).getNewsId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must stay in step with the Parcel constructor.
        dest.writeString(this.newsId);
        dest.writeString(this.language);
        if (this.createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.createTime);
        }
        dest.writeString(this.topImgUrl);
        dest.writeString(this.category);
        dest.writeString(this.publication);
        dest.writeString(this.title);
        dest.writeString(this.topVideoUrl);
        dest.writeString(this.thumbnail);
        if (this.publishTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.publishTime);
        }
        dest.writeString(this.url);
        dest.writeString(this.compressedImgUrl);
        dest.writeString(this.summary);
        dest.writeString(this.tagList);
    }

    /**
     * Carries the new banner, which is null when no news was found for the language.
     */
    public static class BannerNewsEvent {
        private final News news;

        BannerNewsEvent(News news) {
            this.news = news;
        }
    }
}
