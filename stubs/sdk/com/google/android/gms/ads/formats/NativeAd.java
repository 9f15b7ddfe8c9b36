// Stand-in for Google Mobile Ads (play-services-ads 11-19): com.google.android.gms.ads.formats.NativeAd, a plain ad
// made by the stand-in AdLoader; a click on a registered asset view reaches the loader's AdListener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class NativeAd {

    final String headline;
    final String body;
    final Image image;
    private final AdListener adListener;

    NativeAd(Context context, String headline, String body, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.adListener = adListener;
        this.image = new Image(context, 0xFF90CAF9);
    }

    void recordClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    /** A solid image: a ColorDrawable, and the same colour as a small PNG in the cache folder. */
    public static class Image {
        private final Drawable drawable;
        private final Uri uri;

        Image(Context context, int color) {
            drawable = new ColorDrawable(color);
            File file = new File(context.getCacheDir(), "gms-ad-" + Integer.toHexString(color) + ".png");
            if (!file.exists()) {
                Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException ignored) {
                }
            }
            uri = Uri.fromFile(file);
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
