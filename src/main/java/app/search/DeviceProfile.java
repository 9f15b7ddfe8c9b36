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
    public boolean isLandscape;
    /** The icon size against the 48dp default. */
    public float iconScale = 1f;
    /** Space above an icon in its cell. */
    public int iconTopPadding;
    /** A folder icon's size, and the size of the preview drawn in it. */
    public int folderIconSize;
    public int folderPreviewWidth;
    public int folderPreviewHeight;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        availableHeight = metrics.heightPixels;
        iconSizePx = DisplayUtils.dpToPx(48, metrics);
        cellSizePx = DisplayUtils.dpToPx(80, metrics);
        isLargeScreen = res.getConfiguration().smallestScreenWidthDp >= 600;
        isLandscape = metrics.widthPixels > metrics.heightPixels;
        iconTopPadding = DisplayUtils.dpToPx(8, metrics);
        folderIconSize = DisplayUtils.dpToPx(56, metrics);
        folderPreviewWidth = folderIconSize;
        folderPreviewHeight = folderIconSize;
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
