/*
 * Shows an app group as an image card with a picture and a name.
 */
package app.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

public class ImageCardHolder extends BaseHolder {

    private View itemView;
    private ImageView image;
    private TextView title;
    /**
     * Supplies two contexts: Picasso runs on the secondary one, while the corner transform is
     * built with the primary one.
     */
    private ServiceBridge host;

    public ImageCardHolder(ServiceBridge host, @NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.host = host;
        bindViews();
    }

    private void bindViews() {
        image = itemView.findViewById(R.id.image_card_image);
        title = itemView.findViewById(R.id.image_card_title);
    }

    @Override
    public void bind(Object object) {
        // Objects other than an app group are ignored, leaving the row as it was.
        if (object instanceof AppGroup) {
            AppGroup item = (AppGroup) object;

            // A null or empty image url cancels any pending load and clears the image.
            // Loaded images get rounded corners sized by size_5.
            if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                Picasso.with(host.getSecondaryContext()).load
                        (item.getImageUrl())
                        .transform(new CornerTransform(host.getPrimaryContext(), R.dimen.size_5))
                        .fit().into(image);
            } else {
                // Cancelling matters for reused rows: otherwise a load started for an earlier item
                // could still land in this image after it was cleared.
                Picasso.with(host.getSecondaryContext()).cancelRequest(image);
                image.setImageDrawable(null);
            }
            title.setText(item.getName());
        }
    }
}
