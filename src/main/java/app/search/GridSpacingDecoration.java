/*
 * Sets item offsets in a grid so that single-span cells get horizontal gaps by column and every
 * cell gets the same bottom gap.
 */
package app.search;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int topSpacing;
    private int spanCount;
    private int bottomSpacing;
    private int leftSpacing, rightSpacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int top, int spans, int right, int bottom, int left, boolean includeEdge) {
        this.topSpacing = top;
        this.spanCount = spans;
        this.bottomSpacing = bottom;
        this.leftSpacing = left;
        this.rightSpacing = right;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires the RecyclerView to use a GridLayoutManager; layout params from any
        // other layout manager would throw ClassCastException.
        GridLayoutManager.LayoutParams layoutParams=(GridLayoutManager.LayoutParams) view.getLayoutParams();

        if(layoutParams.getSpanSize()==1){
            int columnPosition = layoutParams.getSpanIndex();
            // Column 0 gets no left gap and column 1 no right gap, which keeps the outer edges
            // flush. Example: left 8 and right 8 give column 0 offsets (0, 8) and column 1 offsets
            // (8, 0).
            outRect.left=columnPosition==0?0:leftSpacing;
            outRect.right=columnPosition==1?0:rightSpacing;
        }

        outRect.bottom=bottomSpacing;
    }
}
