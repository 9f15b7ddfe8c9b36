/*
 * A mutable record for one podcast episode, which ApiUtils.parsePodcastResponse fills from each
 * episodes.items entry. Its url and latestEpisodeTime come from that entry's nested play object,
 * not from the entry itself.
 */
package app.search;

public class Podcast2 {
    private String title;
    private String author;
    private String url;
    private String image;
    /**
     * A boxed Integer, so an unset id stays null. It can be set but is read back only through
     * toString.
     */
    private Integer episodeId;
    private String latestEpisodeTime;

    public Podcast2() {
    }

    public void setEpisodeId(Integer episodeId) {
        this.episodeId = episodeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLatestEpisodeTime() {
        return latestEpisodeTime;
    }

    /**
     * Receives the play.duration string as given, with no parsing or formatting.
     */
    public void setLatestEpisodeTime(String latestEpisodeTime) {
        this.latestEpisodeTime = latestEpisodeTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Prints every field under the label Podcast, including the otherwise unreadable
        // episodeId; unset fields appear as null.
        return "Podcast{" +
                "episodeId=" + episodeId +
                ", title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", latestEpisodeTime='" + latestEpisodeTime + '\'' +
                '}';
    }
}
