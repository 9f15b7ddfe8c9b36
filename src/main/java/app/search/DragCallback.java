/*
 * Adapts ItemTouchHelper to the DragListener interface. Rows can be dragged up or down after a
 * long press, and swiping is off. Each drag step, drag start and drag end is forwarded to the
 * listener. Start and end are forwarded only for CardAdapter.CardViewHolder rows, while moves are
 * forwarded for any holder.
 */
package app.search;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragCallback extends ItemTouchHelper.Callback {

    private final DragListener dragListener;

    public DragCallback(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Passes the current adapter positions of the dragged row and of the row under it, and
        // returns true so ItemTouchHelper treats every step as done.
        dragListener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // With swiping off, any non-idle state here is a drag start; the superclass still runs
        // afterwards for every state.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof CardAdapter.CardViewHolder) {
                CardAdapter.CardViewHolder myViewHolder = (CardAdapter.CardViewHolder) viewHolder;
                dragListener.onDragStarted(myViewHolder);
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the drag interaction ends, after the superclass's own cleanup, and hands card
        // rows to onDragEnded.
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof CardAdapter.CardViewHolder) {
            CardAdapter.CardViewHolder myViewHolder = (CardAdapter.CardViewHolder) viewHolder;
            dragListener.onDragEnded(myViewHolder);
        }
    }

    public interface DragListener {
        void onDragStarted(CardAdapter.CardViewHolder holder);
        void onDragEnded(CardAdapter.CardViewHolder holder);
        void onItemMoved(int fromPosition, int toPosition);
    }
}
