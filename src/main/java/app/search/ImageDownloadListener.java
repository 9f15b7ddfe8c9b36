package app.search;

/**
 * Told when an ImageDownloader has finished with its image view.
 */
public interface ImageDownloadListener {
    void onComplete();
}
