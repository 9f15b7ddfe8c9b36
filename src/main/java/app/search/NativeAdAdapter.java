/*
 * Recycler adapter that shows one image tile per native ad in a horizontal scroll view. Each tile
 * is a center-cropped image view whose margins come from the scroll view's child spacing and whose
 * padding is 1dp. Binding resets the recycled view, hands it to the ad and starts an icon download
 * when the ad has one.
 */
package app.search;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;

import java.util.List;

public class NativeAdAdapter extends RecyclerView.Adapter {
    /**
     * Black at alpha 51 of 255, about 20% opacity, applied behind the icon once its download
     * completes.
     */
    private static final int PLACEHOLDER_COLOR = Color.argb(51, 0, 0, 0);

    private final List<NativeAd> ads;
    private final int edgePadding;
    private final int childSpacing;

    public NativeAdAdapter(com.facebook.ads.internal.view.hscroll.b scrollView, List<NativeAd> ads) {
        Context context = scrollView.getContext();
        final float density = context.getResources().getDisplayMetrics().density;
        this.ads = ads;
        // One dp in pixels, rounded; at density 2.75 this is 3 px.
        edgePadding = Math.round(1 * density);
        childSpacing = scrollView.getChildSpacing();
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        // The cast holds because every holder comes from buildViewHolder.
        bindAd((AdImageViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        return buildViewHolder(parent, type);
    }

    public AdImageViewHolder buildViewHolder(final ViewGroup parent, final int type) {
        AdImageView imageView = new AdImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return new AdImageViewHolder(imageView);
    }

    public void bindAd(final AdImageViewHolder holder, final int position) {
        ViewGroup.MarginLayoutParams layoutParams =  new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Outer edges get double spacing. With spacing 8, the first tile gets 16 left and 8 right,
        // middle tiles get 8 and 8, and the last gets 8 and 16; a single tile gets 16 on both
        // sides.
        if (position == 0) {
            layoutParams.setMargins(childSpacing * 2, 0, position >= ads.size() - 1 ? childSpacing * 2 : childSpacing, 0);
        } else if (position >= ads.size() - 1) {
            layoutParams.setMargins(childSpacing, 0, childSpacing * 2, 0);
        } else {
            layoutParams.setMargins(childSpacing, 0, childSpacing, 0);
        }

        // Recycled views may still carry the previous ad's image and placeholder background, so
        // both are cleared first.
        holder.imageView.setBackgroundColor(Color.TRANSPARENT);
        holder.imageView.setImageDrawable(null);
        holder.imageView.setLayoutParams(layoutParams);
        holder.imageView.setPadding(
                edgePadding, edgePadding,
                edgePadding, edgePadding
        );

        NativeAd ad = ads.get(position);
        ad.ˎ(holder.imageView);

        NativeAd.b adIcon = ad.ˊ();
        if (adIcon != null) {
            ImageDownloader imageDownloader = new ImageDownloader(holder.imageView);
            imageDownloader.setListener(new ImageDownloadListener() {
                @Override
                public void onComplete() {
                    holder.imageView.setBackgroundColor(PLACEHOLDER_COLOR);
                }
            });
            imageDownloader.download(adIcon.ˏ());
        }
    }
}
