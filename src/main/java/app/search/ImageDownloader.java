package app.search;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 *  Downloads an image from a URL and saves it to the "downloads" folder.
 *
 */
public class ImageDownloader {

	private Context context;
	private String url;


	public ImageDownloader(Context context, String url) {
		this.context = context;
		this.url = url;
	}


	public void download() {
		AdLogger.info(getClass().getName(), "Downloading image: " + url);

		Request request = new Request(Uri.parse(url));
		// The file name is everything after the last '/', including any query string.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf('/') + 1));
		// allowScanningByMediaScanner and setNotificationVisibility need API 11, hence the check
		// for above 10.
		if(Build.VERSION.SDK_INT > 10) {
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}

		DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		// Returns once queued; the system DownloadManager performs the download.
		manager.enqueue(request);
	}
}
