package app.search;

import android.app.DownloadManager;
import android.content.Context;

/**
 * The system DownloadManager that saves and shares the search's images.
 */
public class DownloadManagerHolder {
    private static DownloadManager downloadManager;

    public static DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }
}
