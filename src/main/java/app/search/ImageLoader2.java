package app.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a web image into a view through Glide.
 */
public class ImageLoader2 {

    public static void loadImage(Context context, ImageView imageView, String url, int cornerRadius) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius))).into(imageView);
    }

    /**
     * The default image shows while the image loads and where it fails; null shows nothing.
     */
    public static void loadImageOrDefault(Context context, ImageView imageView, String url, Drawable defaultImage) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(defaultImage).error(defaultImage)).into(imageView);
    }

    public static void loadImageWithOptions(Context context, ImageView imageView, String url, RequestOptions options) {
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadImageWithListener(Context context, ImageView imageView, String url, int cornerRadius, RequestListener listener) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius))).listener(listener).into(imageView);
    }
}
