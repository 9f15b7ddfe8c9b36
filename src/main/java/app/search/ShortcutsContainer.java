package app.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenreren.launcher.CellLayout;

/**
 * The item views of a CellLayout, each laid out over the cells its CellLayout.LayoutParams give.
 */
public class ShortcutsContainer extends ViewGroup {
    private final int cellWidth;
    private final int cellHeight;

    public ShortcutsContainer(Context context, int cellWidth, int cellHeight) {
        super(context);
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    /**
     * The item view at the cell, or null.
     */
    public View getChildAtCell(int cellX, int cellY) {
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) getChildAt(i).getLayoutParams();
            if (cellX >= lp.mCellX && cellX < lp.mCellX + lp.cellHSpan
                    && cellY >= lp.mCellY && cellY < lp.mCellY + lp.cellVSpan) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(lp.cellHSpan * cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.cellVSpan * cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            int x = isLayoutRtl() ? (r - l) - (lp.mCellX + lp.cellHSpan) * cellWidth : lp.mCellX * cellWidth;
            int y = lp.mCellY * cellHeight;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
