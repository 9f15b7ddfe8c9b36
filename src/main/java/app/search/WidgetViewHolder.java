/*
 * Keeps the inflated row view so WidgetAdapter can find its cell strip and title when binding and
 * recycling.
 */
package app.search;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a row of widget cells.
 */
public class WidgetViewHolder extends RecyclerView.ViewHolder {
    ViewGroup widgetContainer;

    public WidgetViewHolder (ViewGroup view) {
        super(view);
        widgetContainer = view;
    }

    ViewGroup getWidgetContainer() {
        return widgetContainer;
    }
}
