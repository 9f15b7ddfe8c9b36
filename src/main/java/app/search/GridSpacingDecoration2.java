/*
 * Computes per-cell offsets so that grid columns share the spacing evenly, using integer division.
 * The first headerCount adapter positions get no offsets.
 */
package app.search;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration2 extends RecyclerView.ItemDecoration {

    private int spanCount, spacing, headerCount;
    private boolean includeEdge;

    public GridSpacingDecoration2(int spanCount, int spacing, boolean includeEdge, int headerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int childIndex = parent.getChildAdapterPosition(view) - headerCount;

        // Header positions, and NO_POSITION (-1), give a negative index and zero offsets;
        // spanCount must be above zero because it divides.
        if (childIndex >= 0) {
            final int column = childIndex % spanCount;

            if (includeEdge) {
                // With edges, spacing 30 and 3 columns give left/right offsets of 30/10, 20/20 and
                // 10/30; the first row also gets top spacing and every row gets bottom spacing.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (childIndex < spanCount)
                    outRect.top = spacing;
                outRect.bottom = spacing;
            } else {
                // Without edges, the same numbers give 0/20, 10/10 and 20/0, and only rows after
                // the first get top spacing.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (childIndex >= spanCount)
                    outRect.top = spacing;
            }
        } else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
