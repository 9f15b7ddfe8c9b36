package app.search;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes of the drawer grid for the current display: columns of at least 80dp, 48dp icons.
 */
public class DeviceProfile {
    public int availableWidth;
    public int availableHeight;
    public int iconSizePx;
    public int cellSizePx;
    public int cellWidth;
    public int cellHeight;
    public int numColumns;
    public int numRows;
    public boolean isLargeScreen;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        availableHeight = metrics.heightPixels;
        iconSizePx = DisplayUtils.dpToPx(48, metrics);
        cellSizePx = DisplayUtils.dpToPx(80, metrics);
        isLargeScreen = res.getConfiguration().smallestScreenWidthDp >= 600;
        updateForWidth(res, metrics.widthPixels);
    }

    /**
     * Fits as many columns of cellSizePx as the width holds, at least 3; rows follow from the height.
     */
    public void updateForWidth(Resources res, int width) {
        availableWidth = width;
        numColumns = Math.max(3, width / cellSizePx);
        cellWidth = width / numColumns;
        cellHeight = cellSizePx;
        numRows = Math.max(1, availableHeight / cellHeight);
    }
}
