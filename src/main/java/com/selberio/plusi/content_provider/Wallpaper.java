/*
 * Builds and caches the launcher's background. The system wallpaper, or a blank screen-sized
 * bitmap when there is none, is blurred and covered with the panel_red color. The result is
 * rendered into a bitmap and saved as wallpaper.webp under the app's files directory.
 * refreshWallpaper does this on the serial AsyncTask executor and posts a WallpaperChangedEvent
 * once the file is written. getWallpaper serves the drawable from a weak in-memory cache, then
 * from the file, and starts a refresh when neither works. Wallpaper-change broadcasts trigger a
 * forced refresh.
 */
package com.selberio.plusi.content_provider;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.Log;

import app.search.Analytics;
import app.search.BlurHelper;
import app.search.BusProvider;
import app.search.CenterCropBitmapDrawable;

import com.selberio.plusi.R;
import com.selberio.plusi.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class Wallpaper extends BroadcastReceiver {
    public static final String TAG = Wallpaper.class.getSimpleName();
    /**
     * Held weakly so the drawable can be collected; getWallpaper rebuilds it from the file when
     * the reference has been cleared.
     */
    public static WeakReference<Drawable> cachedDrawable;
    /**
     * Last rendered bitmap, kept as a strong static reference after each refresh.
     */
    static Bitmap cachedBitmap;

    @SuppressLint("StaticFieldLeak")
    public static void refreshWallpaper(final Context context, boolean changed) {

        // Only a missing file or an explicit change starts a rebuild; otherwise nothing runs.
        if (!new File(getWallpaperDirectory(context), "wallpaper.webp").exists() || changed) {
            // The serial executor runs these refreshes one after another, so two of them never
            // write temp.webp at the same time.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {

                    try {

                        ColorDrawable solidColor = new ColorDrawable(context.getResources().getColor(R.color.panel_red));
                        // The system wallpaper is cast to BitmapDrawable; any other drawable type
                        // fails the cast, and the outer catch reports it to Analytics.
                        BitmapDrawable colorDrawable = (BitmapDrawable) WallpaperManager.getInstance(context).getDrawable();

                        Bitmap blurred;
                        if (colorDrawable != null) {
                            blurred = BlurHelper.blur(context, colorDrawable.getBitmap(), 7.5F);
                        } else {
                            // No wallpaper exists
                            int height = Utility.getScreenHeight();
                            int width = Utility.getScreenWidth();
                            // With no wallpaper, a new fully transparent ARGB_8888 bitmap the size
                            // of the screen is blurred instead.
                            blurred = BlurHelper.blur(context, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 7.5F);
                        }
                        BitmapDrawable blurredBmp = new BitmapDrawable(context.getResources(), blurred);
                        blurredBmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        Drawable[] layers = new Drawable[2];
                        layers[0] = blurredBmp;
                        // The color drawable is the second layer, so it is drawn on top of the
                        // blurred image; its transparency decides how much of the blur shows
                        // through.
                        layers[1] = solidColor;
                        LayerDrawable wallpaperDrawable = new LayerDrawable(layers);

                        // The output keeps the blurred bitmap's dimensions, and the layers are
                        // bounded to the same size so they fill it exactly.
                        cachedBitmap = Bitmap.createBitmap(blurred.getWidth(), blurred.getHeight(), Bitmap.Config.ARGB_8888);

                        wallpaperDrawable.setBounds(0, 0, blurred.getWidth(), blurred.getHeight());
                        wallpaperDrawable.draw(new Canvas(cachedBitmap));

                        File wallpaperDir = getWallpaperDirectory(context);
                        try {
                            // Writes to temp.webp first and renames it afterwards, so
                            // wallpaper.webp is only replaced after the compressed image has been
                            // written and the stream closed.
                            FileOutputStream fos = new FileOutputStream(new File(wallpaperDir, "temp.webp"));
                            cachedBitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
                            fos.close();
                            // TODO check if this fails
                            new File(wallpaperDir, "temp.webp").renameTo(new File(wallpaperDir, "wallpaper.webp"));
                            // The cache and the event are updated only after the file step; an
                            // IOException skips both and is only logged.
                            cachedDrawable = new WeakReference<>(new CenterCropBitmapDrawable(context.getResources(), cachedBitmap));
                            BusProvider.getInstance().post(new WallpaperChangedEvent());
                        } catch (FileNotFoundException e) {
                            Log.d(TAG, "File not found: " + e.getMessage());
                        } catch (IOException e) {
                            Log.d(TAG, "Error accessing file: " + e.getMessage());
                        }
                    } catch (Exception e) {
                        // Any other failure, such as the cast above, is reported, and the task
                        // ends without updating the cache.
                        Analytics.logException(e);
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    public static File getWallpaperDirectory(Context context) {
        // Creates files/wallpaper on first use; returns null if the directory is missing and
        // cannot be made.
        File wallpapersDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "wallpaper" + File.separator);
        if (!wallpapersDir.exists() && !wallpapersDir.mkdirs()) {
            return null;
        }
        return wallpapersDir;
    }

    public static Drawable getWallpaper(Context context) {
        // A cleared or never-set reference falls through to reading the file.
        Drawable drawable = cachedDrawable == null ? null : cachedDrawable.get();
        if (drawable == null) {
            try {

                InputStream ims = new FileInputStream(new File(getWallpaperDirectory(context), "wallpaper.webp"));
                Bitmap wallpaper = BitmapFactory.decodeStream(ims);
                ims.close();
                drawable = new CenterCropBitmapDrawable(context.getResources(), wallpaper);
                cachedDrawable = new WeakReference<>(drawable);
            } catch (Exception e) {
                // A missing or unreadable file triggers a non-forced refresh, which rebuilds only
                // when the file is absent. The dark background color is returned for now.
                refreshWallpaper(context, false);
                return new ColorDrawable(context.getResources().getColor(android.R.color.background_dark));
            }
        }
        return drawable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the wallpaper-changed broadcast forces a rebuild; other actions are ignored.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_WALLPAPER_CHANGED)) {
            refreshWallpaper(context, true);
        }
    }

    /**
     * Carries no data; it only signals that a new wallpaper file and cached drawable exist.
     */
    public static class WallpaperChangedEvent {

    }
}
