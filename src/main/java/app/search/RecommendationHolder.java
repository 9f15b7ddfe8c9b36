/*
 * Shows a recommendation item as an icon with rounded corners, a title and its rating as subtitle,
 * loading the icon with the host's secondary context.
 */
package app.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selberio.minusone.model.RecommendationItem;
import com.squareup.picasso.Picasso;

public class RecommendationHolder extends BaseHolder {

    private View itemView;
    private ImageView image;
    private TextView title, subtitle;
    private ServiceBridge host;

    public RecommendationHolder(ServiceBridge host, @NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.host = host;
        bindViews();
    }

    private void bindViews() {
        image = itemView.findViewById(R.id.recommendation_image);
        title = itemView.findViewById(R.id.recommendation_title);
        subtitle = itemView.findViewById(R.id.subtitle);
    }

    @Override
    public void bind(Object object) {
        // Other model types are ignored, leaving the row unchanged.
        if (object instanceof RecommendationItem) {
            RecommendationItem item = (RecommendationItem) object;

            // Each bind starts a new load into the same ImageView, and Picasso replaces any
            // earlier request for that view.
            Picasso.with(host.getSecondaryContext()).load(item.getIconUrl()).transform(new CornerTransform(host.getPrimaryContext(), R.dimen.size_5)).fit()
                    .into(image);

            title.setText(item.getTitle());
            subtitle.setText(item.getRating());
        }
    }
}
