/*
 * Shows a content document as a row with a thumbnail, a title and a description, loading the image
 * with the host's primary context.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import io.mobitech.content.model.mobitech.Document;

public class DocumentHolder extends BaseHolder {

    private View itemView;
    private ImageView image;
    private TextView title, description;
    private Context context;

    public DocumentHolder(ServiceBridge host, @NonNull View itemView) {
        super(itemView);
        // With a null primary context the thumbnail is never loaded, but the title and description
        // are still set.
        this.context = host.getPrimaryContext();
        this.itemView = itemView;
        bindViews();
    }

    private void bindViews() {
        image = itemView.findViewById(2131362500);
        title = itemView.findViewById(2131362503);
        description = itemView.findViewById(R.id.description);
    }

    @Override
    public void bind(Object object) {
        if (object instanceof Document) {
            Document item = (Document) object;

            if (context != null) {
                try {
                    // Loads the first thumbnail with rounded corners sized by size_5, fitted and
                    // centre-cropped; if building or starting that request throws, the same load
                    // is retried without centerCrop.
                    Picasso.with(context).load(item.getThumbnails().get(0).getUrl()).transform(new CornerTransform(context, R.dimen.size_5)).fit().centerCrop()
                            .into(image);
                } catch (Exception ignored) {
                    Picasso.with(context).load(item.getThumbnails().get(0).getUrl()).transform(new CornerTransform(context, R.dimen.size_5)).fit()
                            .into(image);
                }
            }

            title.setText(item.getTitle());
            description.setText(item.getDescription());

            // An empty description hides its view with GONE, and any other text shows it again,
            // which resets rows that are reused for a new document.
            description.setVisibility(item.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
