/*
 * Binds RecommendationItems to a RecyclerView where every row uses the same custom view class,
 * chosen once by the ViewMoreType given at construction. onCreateViewHolder builds that view in
 * code. onBindViewHolder casts the row's view back to the same class and calls its binding method
 * with the item and a placeholder drawable. APPS and GAMES share SuggestionItem.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.model.ViewMoreType;
import com.selberio.minusone.ui.inner.OfferItem;
import com.selberio.minusone.ui.inner.ShoppingItem;
import com.selberio.minusone.ui.inner.SuggestionItem;
import com.selberio.minusone.ui.inner.VideoItem;
import com.selberio.minusone.ui.inner.WebSuggestionItem;

import java.util.List;

public class RecommendationsAdapter extends RecyclerView.Adapter<RecommendationsAdapter.RecommendationViewHolder> {

    private Context context;
    private List<RecommendationItem> items;
    private ViewMoreType type;

    /**
     * The type is fixed for the adapter's life, so rows of mixed kinds need separate adapters.
     */
    public RecommendationsAdapter(ViewMoreType more, Context context, List<RecommendationItem> items) {
        this.type = more;
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecommendationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LinearLayout view = null;
        switch (type) {
            case VIDEOS:
                view = new VideoItem(context);
                break;
            case SHOPPING:
                view = new ShoppingItem(context);
                break;
            case APPS:
            case GAMES:
                view = new SuggestionItem(context);
                break;
            case OFFERS:
                view = new OfferItem(context);
                break;
            case WEB_SUGGESTIONS:
                view = new WebSuggestionItem(context);
                break;
        }
        return new RecommendationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendationViewHolder holder, int position) {
        RecommendationItem item = items.get(position);
        // This switch must match the one in onCreateViewHolder case for case; a mismatch would
        // make the cast throw ClassCastException.
        switch (type) {
            case VIDEOS:
                ((VideoItem )holder.itemView).bind(context, item, R.drawable.item_placeholder);
                break;
            case SHOPPING:
                ((ShoppingItem )holder.itemView).bind(context, item, R.drawable.item_placeholder);
                break;
            case APPS:
            case GAMES:
                ((SuggestionItem )holder.itemView).bind(context, item, R.drawable.item_placeholder);
                break;
            case OFFERS:
                ((OfferItem )holder.itemView).render(context, item, R.drawable.item_placeholder);
                break;
            case WEB_SUGGESTIONS:
                ((WebSuggestionItem )holder.itemView).populate(context, item, R.drawable.item_placeholder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds nothing to ViewHolder; each row is reached through itemView and cast according to the
     * adapter's type.
     */
    public class RecommendationViewHolder extends RecyclerView.ViewHolder {

        public RecommendationViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
