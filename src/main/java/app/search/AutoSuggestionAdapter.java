/*
 * Shows up to fifty text suggestions in a RecyclerView and reports the tapped one's title to a
 * SuggestionSelectListener supplied at construction. RecyclerView's create and bind callbacks
 * delegate to createSuggestionHolder and bindSuggestion. Callers change the list they passed in,
 * then call refresh to rebind.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selberio.searchdemo.search.model.ApplicationDetails;
import com.selberio.searchdemo.search.model.AutoSuggestion;

import java.util.List;

public class AutoSuggestionAdapter extends RecyclerView.Adapter
{
    private static final String logTag = AutoSuggestionAdapter.class.getSimpleName();
    /**
     * Implemented by the caller to receive the title of the suggestion row the user taps.
     */
    public interface SuggestionSelectListener
    {
        void onSuggestionSelected(String text);
    }

    private RecommendedAppsAdapter source;
    private List<AutoSuggestion> suggestions;
    private Context context;
    private List<ApplicationDetails> apps;
    private SuggestionSelectListener selectListener;

    class SuggestionViewHolder extends RecyclerView.ViewHolder
    {
        private View rowView;
        private ImageView icon;
        private TextView titleText;
        SuggestionViewHolder(View view)
        {
            super(view);
            rowView = view.findViewById(R.id.row);
            icon = view.findViewById(R.id.rsr_icon);
            titleText = view.findViewById(R.id.rsr_text);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSuggestion((SuggestionViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSuggestionHolder(parent,viewType);
    }

    public AutoSuggestionAdapter(Context context, List<AutoSuggestion> suggestions, RecommendedAppsAdapter source, List<ApplicationDetails> apps,
                                 SuggestionSelectListener selectListener)
    {
        this.context = context;
        this.suggestions = suggestions;
        this.source = source;
        this.apps = apps;
        this.selectListener = selectListener;
    }

    public SuggestionViewHolder createSuggestionHolder(ViewGroup parent, int viewType)
    {
        return new SuggestionViewHolder(LayoutInflater.from(context).inflate(R.layout.row_auto_suggestions, parent, false));
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    public void bindSuggestion(SuggestionViewHolder holder, int position)
    {
        // An empty list leaves the holder unbound.
        if(suggestions.size()<=0)
            return;
        // Final so the click listener below can capture this row's title.
        final String title = suggestions.get(position).getAppTitle();
        final View.OnClickListener rowClickListener;

        // Empty titles are ignored on tap, so selectListener only receives non-empty text.
        rowClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Hand the selected suggestion to the listener
                if(!title.isEmpty())
                {
                    selectListener.onSuggestionSelected(title);
                }
            }
        };
        // Setting the listener on every bind replaces the one a recycled holder carried for its
        // earlier row.
        holder.rowView.setOnClickListener(rowClickListener);
        holder.titleText.setText(title);
    }

    @Override
    public int getItemCount()
    {
        // Caps the count at fifty: 60 suggestions show as 50 rows, while 50 or fewer show in full.
        if(suggestions.size()>50)
            return 50;
        else
            return suggestions.size();
    }
}
