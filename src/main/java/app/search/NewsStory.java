package app.search;

import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.selberio.minusone.provider.news.NewsWebActivity;

import java.util.List;

/**
 * One row of the syndication feed (the fields it asks for: id, title, deepLinkUrl, publishTime,
 * images). The first image is the large one, the last the thumbnail.
 */
public class NewsStory implements NewsItem {

    @Expose
    String id;

    @Expose
    String title;

    @Expose
    String deepLinkUrl;

    @Expose
    long publishTime;

    @Expose
    List<String> images;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLargeImageUrl() {
        return images == null || images.isEmpty() ? null : images.get(0);
    }

    @Override
    public String getThumbnailUrl() {
        return images == null || images.isEmpty() ? null : images.get(images.size() - 1);
    }

    @Override
    public long getPublishTime() {
        return publishTime;
    }

    /**
     * Opens the story's page in the news web view, as the source's home page opens.
     */
    @Override
    public void open(ServiceBridge bridge) {
        Intent intent = new Intent(bridge.getPrimaryContext(), NewsWebActivity.class);
        intent.putExtra("URL_EXTRA", deepLinkUrl);
        bridge.startIntent(intent, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    }
}
