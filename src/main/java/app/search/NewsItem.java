package app.search;

/**
 * A news story as a news source hands it to the minus-one page.
 */
public interface NewsItem {

    String getId();

    String getTitle();

    String getLargeImageUrl();

    String getThumbnailUrl();

    long getPublishTime();

    void open(ServiceBridge bridge);
}
