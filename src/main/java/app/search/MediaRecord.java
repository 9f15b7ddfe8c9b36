/*
 * A mutable holder for a media entry's caption, summary, category and icon URL. Caption and
 * category can be set but have no getters, so only the summary and icon URL can be read back.
 */
package app.search;

public class MediaRecord {
    private String caption;
    private String summary;
    private String category;
    private String iconUrl;

    public MediaRecord(){}

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
