package app.search;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds a recycler view to its item-touch callback and tells whether it is scrolled to either end.
 */
public class OverScrollHelper {
    private final RecyclerView recyclerView;

    public OverScrollHelper(RecyclerView recyclerView, ItemTouchHelper.Callback callback) {
        this.recyclerView = recyclerView;
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
    }

    public RecyclerView getView() {
        return recyclerView;
    }

    public boolean isAtStart() {
        return !recyclerView.canScrollVertically(-1);
    }

    public boolean isAtEnd() {
        return !recyclerView.canScrollVertically(1);
    }
}
