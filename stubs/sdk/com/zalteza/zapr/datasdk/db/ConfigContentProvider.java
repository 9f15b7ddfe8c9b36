// Stand-in for the Zapr data SDK's config provider (not served here): the content URI of its config table.
package com.zalteza.zapr.datasdk.db;

import android.content.Context;
import android.net.Uri;

public class ConfigContentProvider {
    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".zapr.config/config");
    }
}
