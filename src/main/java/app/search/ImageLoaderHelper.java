/*
 * Wraps the Universal Image Loader singleton for loading remote images into ImageViews. init must
 * run once with a context before any display call and sets memory and disk caching as the
 * loader-wide default. The display methods then pass their own options: a shared default set with
 * placeholders and RGB_565 decoding, or a rounded set whose displayer wraps the decoded bitmap in
 * a RoundedDrawable. Both option sets are created lazily on first use and then reused.
 */
package app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {
    private static ImageLoader imageLoader;
    private static DisplayImageOptions defaultOptions;
    private static DisplayImageOptions roundedOptions;

    static {
        imageLoader = ImageLoader.getInstance();
    }


    /**
     * Sets the loader-wide defaults, which apply only where a display call gives no options of its
     * own.
     */
    public static void init(Context context) {
        imageLoader.init(new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build())
                .build());
    }


    /**
     * For callers that need no load events; the listener ignores every callback.
     */
    public static void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public static void displayImage(ImageView imageView, String url, ImageLoadingListener listener) {
        imageLoader.displayImage(url, imageView, defaultOptions(), listener);
    }

    public static void displayRoundedImage(ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView, roundedOptions(imageView.getContext()));
    }

    /**
     * Loading shows the content placeholder, while an empty URI or a failed load shows the fail
     * placeholder. RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
     */
    public static DisplayImageOptions defaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.news_content_image_placeholder)
                    .showImageForEmptyUri(R.drawable.news_content_load_fail_placeholder)
                    .showImageOnFail(R.drawable.news_content_load_fail_placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return defaultOptions;
    }

    /**
     * Built once: the corner radius comes from the content_publisher_image_size dimension of the
     * first context passed, and contexts passed later are ignored.
     */
    public static DisplayImageOptions roundedOptions(Context context) {
        if (roundedOptions == null) {
            roundedOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.news_content_image_placeholder)
                    .showImageForEmptyUri(R.drawable.news_content_load_fail_placeholder)
                    .showImageOnFail(R.drawable.news_content_load_fail_placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.content_publisher_image_size)))
                    .build();
        }

        return roundedOptions;
    }

    static class RoundedBitmapDisplayer implements BitmapDisplayer {
        private int cornerRadius;

        RoundedBitmapDisplayer(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            if (bitmap != null) {
                imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, 0));
            }
        }

        /**
         * Paints the bitmap through a clamped shader into a rounded rectangle, so the rounding
         * comes from the shape drawn rather than from clipping.
         */
        static class RoundedDrawable extends Drawable {
            final float radius;
            final int margin;
            final RectF bitmapRect;
            final RectF bounds = new RectF();
            final Paint paint;
            final BitmapShader shader;

            RoundedDrawable(Bitmap bitmap, int radius, int margin) {
                this.radius = radius;
                this.margin = margin;
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // Source rectangle, inset by margin on every side of the bitmap.
                bitmapRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(shader);
                paint.setFilterBitmap(true);
                paint.setDither(true);
            }

            @Override
            protected void onBoundsChange(Rect bounds) {
                super.onBoundsChange(bounds);

                this.bounds.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

                Matrix matrix = new Matrix();
                // Takes the larger scale so the bitmap covers the rectangle, as in center crop: a
                // 100x50 bitmap in 40x40 bounds gives max(0.4, 0.8) = 0.8, a scaled size of 80x40,
                // and a shift of (40 - 80) / 2 = -20 on x and 0 on y.
                float scale = Math.max(this.bounds.width() / bitmapRect.width(), this.bounds.height() / bitmapRect.height());
                matrix.setScale(scale, scale);
                matrix.postTranslate((this.bounds.width() - bitmapRect.width() * scale) / 2F, (this.bounds.height() - bitmapRect.height() * scale) / 2F);

                // The shader's local matrix maps bitmap pixels onto the drawn rectangle, and
                // drawing reuses it until the bounds change again.
                shader.setLocalMatrix(matrix);
            }

            @Override
            public void draw(@NonNull Canvas canvas) {
                // Corners use the same radius on both axes.
                canvas.drawRoundRect(bounds, radius, radius, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                // Reported as translucent because the areas outside the rounded corners stay
                // transparent.
                return PixelFormat.TRANSLUCENT;
            }
        }
    }
}
