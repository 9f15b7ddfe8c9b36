/*
 * Fetches images two ways: download(String) loads a URL into the ImageView given to the second
 * constructor through Picasso and tells the listener on success, while download() queues the URL
 * from the first constructor with the system DownloadManager into the public Downloads folder.
 */
package app.search;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 *  Downloads an image from a URL and saves it to the "downloads" folder.
 *
 */
public class ImageDownloader {

	private Context context;
	private String url;


	private ImageView imageView;
	private ImageDownloadListener listener;


	public ImageDownloader(Context context, String url) {
		this.context = context;
		this.url = url;
	}


	/**
	 * Leaves url null; this instance suits download(String), which sets it.
	 */
	public ImageDownloader(ImageView imageView) {
		this.context = imageView.getContext();
		this.imageView = imageView;
	}


	public void setListener(ImageDownloadListener listener) {
		this.listener = listener;
	}


	/**
	 *  Loads the image at url into the image view, then tells the listener.
	 */
	public void download(String url) {
		this.url = url;
		Picasso.with(context).load(url).into(imageView, new Callback() {
			@Override
			public void onSuccess() {
				if (listener != null) {
					listener.onComplete();
				}
			}

			@Override
			public void onError() {
				// Failures are only logged; the listener hears nothing.
				AdLogger.warning(ImageDownloader.class.getName(), "Cannot load image: " + ImageDownloader.this.url);
			}
		});
	}


	public void download() {
		AdLogger.info(getClass().getName(), "Downloading image: " + url);

		Request request = new Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf('/') + 1));
		// Media scanning and the completion notification are only requested above API 10.
		if(Build.VERSION.SDK_INT > 10) {
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}

		DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}
}
