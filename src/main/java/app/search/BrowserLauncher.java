package app.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 *  Starts the default browser app.
 *
 */
public class BrowserLauncher {
	private Context context;
	private String url;


	public BrowserLauncher(Context context, String url) {
		this.context = context;
		this.url = url;
	}


	/**
	 *  Launch the default browser app and make it open a given URL.
	 */
	public void openInBrowser() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Needed because the context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch(Exception ex) {
			AdLogger.error(getClass().getName(), "Exception caught while trying to launch a browser", ex);
		}
	}
}
