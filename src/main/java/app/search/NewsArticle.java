/*
 * A mutable record for one news article, which ApiUtils.parseNewsResponse fills field by field
 * from the source name, title, description, image URL and article URL. The constructor takes no
 * arguments, so each field stays null until its setter runs.
 */
package app.search;

public class NewsArticle {
    private String source;
    private String title;
    private String description;
    private String url;
    private String imageUrl;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
