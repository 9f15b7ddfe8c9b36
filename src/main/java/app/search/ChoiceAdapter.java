/*
 * Shows a list of strings as choices in a RecyclerView and keeps a check icon on the one chosen
 * row. When hasHeader is set, row 0 is a header: it gets view type 100 and primary-colored text,
 * never shows the icon and ignores taps. A tap on any other row tells the listener and moves the
 * icon. The adapter tracks the chosen position and the icon view currently showing it, and
 * onBindViewHolder keeps these in step as holders are recycled.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {

    private ArrayList<String> items;
    private Context context;
    private boolean hasHeader = false;
    /**
     * Row chosen at construction; when there is a header, 0 means no row shows the icon.
     */
    private int selectedPosition = 0;
    /**
     * Icon of the holder currently bound to the chosen row, or null once that holder has been
     * rebound to another row.
     */
    private View selectedView = null;
    private OnChoiceSelectedListener listener;

    public ChoiceAdapter(Context context, ArrayList<String> items, int position, boolean hasHeader, OnChoiceSelectedListener listener) {
        this.hasHeader = hasHeader;
        this.items = items;
        this.selectedPosition = position;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.choice_item_view, viewGroup, false);
        return new ChoiceViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChoiceViewHolder holder, final int position) {

        // The mark is placed whenever the chosen row is bound. Its icon is
        // remembered so a later click can hide it.
        if (position == selectedPosition && (!hasHeader || position != 0)) {
            selectedView = holder.imageView;
            selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
            // A recycled holder that used to show the chosen row must drop out of selectedView, or
            // a later tap would hide the icon on an unrelated row.
            if (selectedView == holder.imageView) {
                selectedView = null;
            }
        }

        String item = items.get(position);
        holder.bind(item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasHeader || position != 0) {
                    listener.onItemClick(items.get(position), position);
                    updateSelection(position, holder);
                }
            }
        });
    }

    /**
     * Acts only when the tapped row differs from the current choice. The remembered icon, if any,
     * is hidden and the tapped holder's icon is shown. For example, moving from row 2 to row 5
     * hides row 2's icon and shows row 5's.
     */
    private void updateSelection(int position, ChoiceViewHolder holder) {
        if (selectedPosition != position) {
            holder.switchSelection(selectedView, holder.imageView);
            selectedPosition = position;
            selectedView = holder.imageView;
        }
    }

    // 100 marks the header row, 101 a plain choice
    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return 100;
        } else {
            return 101;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;
        int viewType;

        public ChoiceViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            this.viewType = type;
            textView = (TextView) itemView.findViewById(R.id.display_text);
            imageView = (ImageView) itemView.findViewById(R.id.selected_icon);
        }

        public void bind(String item) {
            textView.setText(item);
            if (viewType == 100) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.bb_inActiveBottomBarItemColor));
            }
        }

        /**
         * The first argument is hidden and the second is shown; a null argument is skipped.
         */
        public void switchSelection(View selected, View deselected) {

            if (selected != null) {
                selected.setVisibility(View.INVISIBLE);
            }

            if (deselected != null) {
                deselected.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnChoiceSelectedListener {
        void onItemClick(String text, int position);
    }
}
