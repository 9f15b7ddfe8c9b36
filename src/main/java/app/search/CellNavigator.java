package app.search;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenreren.launcher.CellLayout;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Keyboard navigation over a cell matrix indexed [x][y], where each cell holds a child index and
 * -1 marks an empty cell.
 */
public class CellNavigator {

    public CellNavigator() {

    }

    /**
     * DEL and FORWARD_DEL count as navigation keys here, but findNextFocusId has no case for them,
     * so they yield -1.
     */
    public static boolean isDpadKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP
                || keyCode == KeyEvent.KEYCODE_PAGE_DOWN
                || keyCode == KeyEvent.KEYCODE_MOVE_HOME || keyCode == KeyEvent.KEYCODE_MOVE_END
                || keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL;
    }

    /**
     * Returns the ID of the next view for this keyCode.
     * Negative values other than -1 are edge codes for leaving the current layout.
     * @return ID of the next view
     */
    public static int findNextFocusId(int keyCode, int maxX, int maxY, int [][] cellLayout, int currentViewId, int cellIndex, int gridLength, boolean sentinelCodes) {
        // -1 means no target and is also the result for any key without a case below.
        int nextId = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                nextId = findFocusAlongX(currentViewId, maxX, maxY, cellLayout, -1);
                // With no view to the left, this gives -2 unless this is the first cell index,
                // then -10 unless it is the last; with gridLength 1 it stays -1.
                if (sentinelCodes && nextId == -1 && cellIndex > 0) {
                    nextId = -2;
                } else if (sentinelCodes && nextId == -1 && cellIndex < gridLength -1) {
                    nextId = -10;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                nextId = findFocusAlongX(currentViewId, maxX, maxY, cellLayout, 1);
                if (sentinelCodes && nextId == -1 && cellIndex < gridLength -1) {
                    // Mirrors the left case: -9 unless this is the last cell index, then -5 unless
                    // it is the first.
                    nextId = -9;
                } else if (sentinelCodes && nextId == -1 && cellIndex > 0) {
                    nextId = -5;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                nextId = findFocusAlongY(currentViewId, maxX, maxY, cellLayout, -1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                nextId = findFocusAlongY(currentViewId, maxX, maxY, cellLayout, 1);
                break;
            case KeyEvent.KEYCODE_MOVE_HOME:
                nextId = getEdgeCodeLeft();
                break;
            case KeyEvent.KEYCODE_MOVE_END:
                nextId = getEdgeCodeRight();
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                // PAGE_UP passes cellIndex as the row argument.
                nextId = getEdgeCodeForRow(cellIndex);
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                nextId = getEdgeCodeForIndex(cellIndex, gridLength);
                break;
        }
        return nextId;
    }

    private static int [][] createEmptyMatrix(int rows, int cols) {
        // The first dimension is rows, which callers pass as maxX, so a[x].length equals maxY.
        int [][] a = (int [][]) Array.newInstance(int.class, new int[] {rows, cols});
        for(int i=0; i<rows; i++) {
            Arrays.fill(a[i], -1);
        }
        return a;
    }

    public static int [][] buildCellMatrix(CellLayout cellLayout) {
        ShortcutsContainer container = cellLayout.getShortcutsAndWidgets();
        int maxX = cellLayout.getCountX();
        int maxY = cellLayout.getCountY();
        boolean isRTL = container.isLayoutRtl();

        int [][] matrix = createEmptyMatrix(maxX, maxY);

        for (int i = 0; i < container.getChildCount(); ++i) {
            int x = ((CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).mCellX;
            int y = ((CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).mCellY;
            // RTL mirrors the column, e.g. with maxX 4, x 0 lands in column 3. A child is recorded
            // only at its origin cell.
            matrix[isRTL ? (maxX - x - 1) : x][y] = i;
        }

        return matrix;
    }

    /**
     * Builds a matrix of the main layout with the children of the second layout
     * placed in an extra row (isLandscape) or an extra column.
     */
    public static int [][] buildMergedMatrix(CellLayout mainCellLayout, CellLayout dropCellLayout,
        boolean isLandscape, int pointX, boolean inclusive) {
        ViewGroup container = mainCellLayout.getShortcutsAndWidgets();
        ViewGroup dropContainer = dropCellLayout.getShortcutsAndWidgets();
        int [][] matrix;

        int maxX;
        int maxY;
        if (isLandscape) {
            maxX = mainCellLayout.getCountX();
            // Landscape adds the second layout's rows below the main grid; otherwise its columns
            // go to the right.
            maxY = mainCellLayout.getCountY() + dropCellLayout.getCountY();
        } else {
            maxX = mainCellLayout.getCountX() + dropCellLayout.getCountX();
            maxY = mainCellLayout.getCountY();
        }

        matrix = createEmptyMatrix(maxX, maxY);

        for (int i = 0; i < container.getChildCount(); ++i) {
            int x = ((CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).mCellX;
            int y = ((CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).mCellY;
            // Unlike buildCellMatrix, no RTL mirroring is applied here.
            matrix[x][y] = i;
        }

        // children past pointX (or at it, when inclusive) move back one cell
        for (int i = dropContainer.getChildCount() -1; i >= (inclusive ? 0 : 1); --i) {
            if (isLandscape) {
                int x = ((CellLayout.LayoutParams) dropContainer.getChildAt(i).getLayoutParams()).mCellX;
                // e.g. pointX 2, not inclusive: x 3 moves to column 2 and x 2 stays.
                if ((inclusive && (x >= pointX)) || (!inclusive && (x > pointX))) {
                    --x;
                }
                // All second-layout children go into the first added row; their own mCellY is
                // ignored. Indexes follow the main children, e.g. 5 main children make drop child
                // 2 into 7.
                matrix[x][mainCellLayout.getCountY()] = container.getChildCount() + i;

            } else {
                int y = ((CellLayout.LayoutParams) dropContainer.getChildAt(i).getLayoutParams()).mCellY;
                // In this orientation pointX is compared against mCellY.
                if ((inclusive && (y >= pointX)) || (!inclusive && (y > pointX))) {
                    --y;
                }
                // All second-layout children go into the first added column; their own mCellX is
                // ignored.
                matrix[mainCellLayout.getCountX()][y] = container.getChildCount() + i;
            }
        }


        return matrix;
    }

    /**
     * Builds the matrix of the layout with one extra column and marks the
     * cell at the new position with 100.
     */
    public static int [][] buildMatrixWithNewColumn(CellLayout mainCellLayout, int newX, int newY) {
        ViewGroup container = mainCellLayout.getShortcutsAndWidgets();
        int maxX = mainCellLayout.getCountX()+1;
        int maxY = mainCellLayout.getCountY();

        // build matrix
        int [][] matrix = createEmptyMatrix(maxX, maxY);

        for (int i = 0; i < container.getChildCount(); ++i) {
            int x = ((CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).mCellX;
            int y = ((CellLayout.LayoutParams) container.getChildAt(i).getLayoutParams()).mCellY;

            // A negative newX shifts every child right by -newX, e.g. newX -1 moves x 0 to column
            // 1.
            if (newX < 0) {
                matrix[x - newX][y] = i;
            } else {
                matrix[x][y] = i;
            }
        }

        if (newX < 0) {
            // The 100 marker can be returned by findNextFocusId like any child index.
            matrix[0][newY] = 100;
        }else {
            matrix[newX][newY] = 100;
        }

        return matrix;
    }

    private static int getEdgeCodeLeft() {
        return -6;
    }

    private static int getEdgeCodeRight() {
        return -7;
    }

    /**
     * Always near or far edge of scrollview.
     */
    private static int getEdgeCodeForIndex(int index, int gridLength) {
        // -8 before the last index, otherwise -7.
        return index < gridLength-1 ? -8 : getEdgeCodeRight();
    }

    /**
     * Always near or far edge of row.
     */
    private static int getEdgeCodeForRow(int row) {
        // -3 for any row after the first, otherwise -6.
        return row > 0 ? -3 : getEdgeCodeLeft();
    }


    private static boolean isInBounds(int x, int y, int maxX, int maxY) {
        return (0 <= x && x < maxX) && (0 <= y && y < maxY);
    }

    /**
     * Returns the value from the cell array if it is in bounds and not NIL, or NIL otherwise.
     */
    private static int getCellValue(int x, int y, int maxX, int maxY, int [][] cellArray) {
        // Out-of-bounds reads yield -1 instead of throwing, so the scans below may step past the
        // edges.
        return isInBounds(x, y, maxX, maxY)
                ? (cellArray[x][y] == -1 ? -1 : cellArray[x][y])
                : -1;
    }


    private static int findFocusAlongX(int currentViewId, int maxX, int maxY, int [][] cellArray, int dirX) {
        if (cellArray == null) throw new IllegalStateException("Dpad navigation requires a matrix.");

        int result = -1;


        // If currentViewId is not in the matrix both stay -1, and the scans read row or column -1,
        // which yields -1.
        int currentXpos = -1;
        int currentYpos = -1;

        // find the current x and y postition for root view
        for (int i=0; i<maxX; i++) {
            for (int t=0; t<maxY; t++) {
                // No break, so if the id occurs twice the last match wins.
                if (cellArray[i][t] == currentViewId) {
                    currentXpos = i;
                    currentYpos = t;
                }
            }
        }


        // start scanning along the x axis at current y position
        int j = currentXpos+dirX;
        for (; 0 <= j && j < maxX; j+=dirX) {
            if ((result = getCellValue(j, currentYpos, maxX, maxY, cellArray)) != -1) {
                return result;
            }
        }


        // then keep scanning along the x axis on rows radiating out from the current one, alternating up and down
        for (int i=1; i<maxY; i++) {

            // up
            final int scanX_up = currentYpos+i*dirX;
            // down
            final int scanX_dn = currentYpos-i*dirX;
            // A row i away is searched only from i columns ahead, so the search widens diagonally.
            // Example: at (2,3) with dirX 1 and i 1, rows 4 and 2 are checked from x 3.
            final int minY = currentXpos+i*dirX;
            int scanY = minY;
            for (; 0 <= scanY && scanY < maxX; scanY+=dirX) {
                if ((result = getCellValue(scanY, scanX_up, maxX, maxY, cellArray)) != -1) {
                    return result;
                }
                if ((result = getCellValue(scanY, scanX_dn, maxX, maxY, cellArray)) != -1) {
                    return result;
                }
            }

        }
        // -1 when no cell in the scanned area holds a child.
        return result;
    }


    private static int findFocusAlongY(int currentViewId, int maxX, int maxY, int [][] cellArray, int dirY) {
        if (cellArray == null) throw new IllegalStateException("Dpad navigation requires a matrix.");

        int result = -1;


        int currentXpos = -1;
        int currentYpos = -1;

        // find the current x and y postition for root view
        for (int i=0; i<maxX; i++) {
            for (int t=0; t<maxY; t++) {
                if (cellArray[i][t] == currentViewId) {
                    currentXpos = i;
                    currentYpos = t;
                }
            }
        }

        // start scanning along the y axis at current x position
        int j = currentYpos+dirY;
        for (; 0 <= j && j < maxY; j+=dirY) {
            if (0 <= j) {
                if ((result = getCellValue(currentXpos, j, maxX, maxY, cellArray)) != -1) {
                    return result;
                }
            }
        }
        // then keep scanning along the y axis on columns radiating out from the current one, alternating both sides
        for (int i=1; i<maxX; i++) {

            // up
            final int scanY_up = currentXpos+i*dirY;
            // down
            final int scanY_dn = currentXpos-i*dirY;
            // A column i away is searched only from i rows ahead, both sides checked per row.
            final int minX = currentYpos+i*dirY;
            int scanX = minX;
            for (; 0 <= scanX && scanX < maxY; scanX+=dirY) {
                if ((result = getCellValue(scanY_up, scanX, maxX, maxY, cellArray)) != -1) {
                    return result;
                }
                if ((result = getCellValue(scanY_dn, scanX, maxX, maxY, cellArray)) != -1) {
                    return result;
                }

            }

        }

        return result;

    }

    /**
     * Scans the columns from one edge towards the first one, each from the root's
     * row upwards, and returns the first child found.
     */
    public static View findNextFocusView(ShortcutsContainer children, View root, int dir) {
        // root must carry CellLayout.LayoutParams and children's parent must be a CellLayout.
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) root.getLayoutParams();

        int rootYPos = lp.mCellY;

        // do scan
        for (int i=(dir == -9 ^ children.isLayoutRtl() ? 0 : ((CellLayout) children.getParent()).getCountX()-1);
             i >= 0; --i) { // x loop
            // Only rows from the root's row up to 0 are checked; cells below it never are.
            for (int j = rootYPos; j >= 0; --j) { // y loop
                View currentView = children.getChildAtCell(i, j);
                if (currentView != null) {
                    return currentView;
                }
            }
        }

        return null;

    }

}
