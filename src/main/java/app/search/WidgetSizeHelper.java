package app.search;

import android.content.Context;
import android.graphics.Rect;

import com.zenreren.launcher.Launcher;

/**
 * Widget sizes in dp for a span of workspace cells.
 */
public final class WidgetSizeHelper {
    private WidgetSizeHelper() {
    }

    /**
     * Puts the smallest width and height into left and top and the largest into right and bottom;
     * the workspace has one cell size, so both are the span's size.
     */
    public static void getWidgetSizeRanges(Context context, int spanX, int spanY, Rect rect) {
        DeviceProfile grid = ((Launcher) context).getDeviceProfile();
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (spanX * grid.cellWidth / density);
        int height = (int) (spanY * grid.cellHeight / density);
        rect.set(width, height, width, height);
    }
}
