package app.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.launcher.R;
import com.zenreren.launcher.allapps.AlphabeticalAppsList;

/**
 * The adapter of the drawer's search list: the apps of the current search results, with a hint
 * line in place of the results when there are none.
 */
public class AppsAdapterController extends AppsGridAdapter {
    private String hintText;

    public AppsAdapterController(Context context, Integer categoryFilter, AlphabeticalAppsList apps,
                                 View.OnTouchListener touchListener, View.OnClickListener clickListener,
                                 View.OnLongClickListener longClickListener) {
        super(context, categoryFilter, apps, touchListener, clickListener, longClickListener);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        notifyDataSetChanged();
    }

    /**
     * The list is laid out right to left in RTL languages.
     */
    public void setRtl(boolean rtl) {
        setFiltering(rtl);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int type = holder.getItemViewType();
        if ((type == 3 || type == 4) && hintText != null) {
            TextView hint = holder.itemView.findViewById(R.id.textSuggestion);
            if (hint != null) {
                hint.setText(hintText);
            }
        }
    }
}
