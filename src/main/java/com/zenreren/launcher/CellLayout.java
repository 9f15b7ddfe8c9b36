package com.zenreren.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.search.DeviceProfile;
import app.search.ItemInfo;
import app.search.ShortcutsContainer;

/**
 * One workspace page: a grid of cells, each holding at most one item. The item views sit in its
 * ShortcutsContainer, at their cells.
 */
public class CellLayout extends FrameLayout {
    private final int countX;
    private final int countY;
    private final boolean[][] occupied;
    public final int cellWidth;
    public final int cellHeight;
    private final ShortcutsContainer shortcutsAndWidgets;

    public CellLayout(Context context, int countX, int countY) {
        super(context);
        this.countX = countX;
        this.countY = countY;
        occupied = new boolean[countX][countY];
        DeviceProfile grid = ((Launcher) context).getDeviceProfile();
        cellWidth = grid.cellWidth;
        cellHeight = grid.cellHeight;
        shortcutsAndWidgets = new ShortcutsContainer(context, cellWidth, cellHeight);
        addView(shortcutsAndWidgets);
    }

    public ShortcutsContainer getShortcutsAndWidgets() {
        return shortcutsAndWidgets;
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    /**
     * Puts the item into its cell, or the first free cell when it has none or its cell is taken.
     */
    public void addItemToCell(ItemInfo item) {
        if (item.cellX < 0 || item.cellY < 0 || item.cellX >= countX || item.cellY >= countY
                || occupied[item.cellX][item.cellY]) {
            for (int y = 0; y < countY; y++) {
                for (int x = 0; x < countX; x++) {
                    if (!occupied[x][y]) {
                        item.cellX = x;
                        item.cellY = y;
                        occupied[x][y] = true;
                        return;
                    }
                }
            }
            return;
        }
        occupied[item.cellX][item.cellY] = true;
    }

    /**
     * Places the item's view at the cell addItemToCell gives it; false if the page is full.
     */
    public boolean addViewToCell(View view, ItemInfo item) {
        int cellX = item.cellX;
        int cellY = item.cellY;
        boolean free = isAreaFree(null, cellX, cellY);
        addItemToCell(item);
        if (!free && item.cellX == cellX && item.cellY == cellY) {
            return false;
        }
        shortcutsAndWidgets.addView(view, new LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY));
        return true;
    }

    /**
     * Takes the views tagged with the item off the page and frees their cells.
     */
    public void removeItemViews(Object item) {
        for (int i = shortcutsAndWidgets.getChildCount() - 1; i >= 0; i--) {
            View child = shortcutsAndWidgets.getChildAt(i);
            if (child.getTag() == item) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                occupied[lp.mCellX][lp.mCellY] = false;
                shortcutsAndWidgets.removeViewAt(i);
            }
        }
    }

    /**
     * Whether the cell is free; a null view counts as nothing occupying it itself.
     */
    public boolean isAreaFree(View ignore, int cellX, int cellY) {
        return cellX >= 0 && cellY >= 0 && cellX < countX && cellY < countY && !occupied[cellX][cellY];
    }

    /** Where an item view sits: its cell and how many cells it spans. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int mCellX;
        public int mCellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            mCellX = cellX;
            mCellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }
}
