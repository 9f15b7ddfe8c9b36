/*
 * Adds spacing around RecyclerView items. The spacing depends on a layout type that is either
 * given or, when -1, detected from the layout manager on first use and then cached. Horizontal
 * lists get side spacing only. Vertical lists get sides and top, plus a bottom gap on the last
 * item. Grids get spacing on all four sides.
 */
package app.search;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration3 extends RecyclerView.ItemDecoration {
    /**
     * -1 means detect on first use. The value then stays fixed, so a later change of layout
     * manager is not re-detected.
     */
    private int layoutType;

    private final int spacing;

    public GridSpacingDecoration3(int spacing, int layoutType) {
        this.spacing = spacing;
        this.layoutType = layoutType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        int count = state.getItemCount();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        applyOffsets(outRect, manager, position, count);
    }

    /**
     * Layout type values outside 0–2 leave the rect untouched. So does type 2 when the manager is
     * not a GridLayoutManager.
     */
    private void applyOffsets(Rect rect, RecyclerView.LayoutManager manager, int position, int count) {
        if (this.layoutType == -1) {
            this.layoutType = detectLayoutType(manager);
        }
        switch (this.layoutType) {
            case 0:
                rect.left = this.spacing;
                rect.right = this.spacing;
                rect.top = 0;
                rect.bottom = 0;
                break;
            case 1:
                rect.left = this.spacing;
                rect.right = this.spacing;
                rect.top = this.spacing;
                // Only the last item gets a bottom gap, so each gap between rows is one spacing,
                // from the next item's top. Example: spacing 8 and count 3 give position 2 a
                // bottom of 8 and positions 0 and 1 a bottom of 0.
                rect.bottom = position == count - 1 ? this.spacing : 0;
                break;
            case 2:
                if (manager instanceof GridLayoutManager) {
                    int spanCount = ((GridLayoutManager) manager).getSpanCount();
                    int totalRows = count / spanCount;
                    rect.left = this.spacing;
                    rect.right = this.spacing;
                    rect.top = this.spacing;
                    rect.bottom = this.spacing;
                    break;
                }
                break;
        }
    }

    // 0: horizontal list, 1: vertical list, 2: grid
    private int detectLayoutType(RecyclerView.LayoutManager manager) {
        // GridLayoutManager extends LinearLayoutManager and can scroll horizontally, so it is
        // checked first. A horizontal grid therefore counts as a grid, not as a horizontal list.
        if (manager instanceof GridLayoutManager) {
            return 2;
        }
        if (manager.canScrollHorizontally()) {
            return 0;
        }
        return 1;
    }
}
