package app.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The icons of the ad browser: a plain square in the colour of each.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable getDrawable(Context context, com.facebook.ads.internal.util.s icon) {
        int size = Math.round(16 * context.getResources().getDisplayMetrics().density);
        ColorDrawable drawable = new ColorDrawable(0xFF2E7D32);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
