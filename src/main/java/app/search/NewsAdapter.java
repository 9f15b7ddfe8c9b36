/*
 * Shows NewsArticle items as RecyclerView rows with an image, title and source, and opens an
 * article's URL with ACTION_VIEW when its row is tapped. The title colour comes from a colour
 * resource that setColor can swap, rebinding every row. Unlike the file, SMS and app lists, the
 * row count is not capped.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private static final String TAG = NewsAdapter.class.getSimpleName();

    private List<NewsArticle> items;

    private Context context;

    /**
     * A colour resource id, resolved through getResources() at bind time, not a colour value.
     */
    private int color = R.color.light_gray;


    public NewsAdapter(Context context, List<NewsArticle> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Takes a resource id such as R.color.light_gray; notifyDataSetChanged repaints rows already
     * on screen.
     */
    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.row_search_results_news, parent, false);
        NewsViewHolder holder = new NewsViewHolder(itemView);
        return holder;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final NewsViewHolder holder, int position) {

        if (items.size() <= 0) {
            return;
        }

        Log.d(TAG, "onBindViewHolder: position : " + position);
        // position is within bounds because getItemCount returns the full list size.
        final NewsArticle article = items.get(position);

        // Empty defaults blank out text left in a recycled row when the list holds a null article.
        String title = "";
        String summary = "";
        String source = "";

        View.OnClickListener rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry still gets a listener, but tapping it does nothing.
                if (article == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(article.getUrl()));
                context.startActivity(intent);
            }
        };

        if (article != null) {
            title = article.getTitle();
            summary = article.getDescription();
            source = article.getSource();
            ImageLoader2.loadImageOrDefault(context, holder.icon, article.getImageUrl(), null);
        }

        holder.row.setOnClickListener(rowClickListener);
        holder.title.setText(title);
        holder.source.setText(source);
        // Applied on each bind, so a setColor call reaches every row rebound afterwards.
        holder.title.setTextColor(context.getResources().getColor(color));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {

        private View row;
        private ImageView icon;
        private TextView title;
        private TextView source;

        NewsViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            icon = (ImageView) itemView.findViewById(R.id.rsr_icon);
            title = (TextView) itemView.findViewById(R.id.rsr_text);
            source = (TextView) itemView.findViewById(R.id.rsr_source);
        }
    }
}
