package app.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an ad's link in the app that handles it, or in the browser.
 */
public class LinkHandler {

    public void open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
