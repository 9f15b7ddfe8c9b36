package com.zenreren.launcher;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.search.ItemInfo;

/**
 * One workspace page: a grid of cells, each holding at most one item.
 */
public class CellLayout extends FrameLayout {
    private final int countX;
    private final int countY;
    private final boolean[][] occupied;

    public CellLayout(Context context, int countX, int countY) {
        super(context);
        this.countX = countX;
        this.countY = countY;
        occupied = new boolean[countX][countY];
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
     * Whether the cell is free; a null view counts as nothing occupying it itself.
     */
    public boolean isAreaFree(View ignore, int cellX, int cellY) {
        return cellX >= 0 && cellY >= 0 && cellX < countX && cellY < countY && !occupied[cellX][cellY];
    }
}
