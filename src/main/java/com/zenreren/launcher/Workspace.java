package com.zenreren.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.zenreren.launcher.allapps.AllAppsRecyclerView;

/**
 * The home screen's pages (CellLayouts). Holds the running Launcher for code that has no context
 * of its own.
 */
public class Workspace extends FrameLayout {
    private static Launcher launcher;
    private int currentPage;

    public Workspace(Context context) {
        super(context);
        launcher = (Launcher) context;
        addView(new CellLayout(context, launcher.getDeviceProfile().numColumns,
                launcher.getDeviceProfile().numRows));
    }

    public static Launcher getLauncher() {
        return launcher;
    }

    static void clearLauncher(Launcher finished) {
        if (launcher == finished) {
            launcher = null;
        }
    }

    /**
     * The drawer's pages by group id.
     */
    public Map<Integer, AllAppsRecyclerView> getPages() {
        return getLauncher().getAppsContainer().getGroupIdRecyclerViewMap();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Items can't be moved while the launcher is going away.
     */
    public boolean isWorkspaceLocked() {
        return launcher == null || launcher.isFinishing();
    }

    /**
     * Draws the view into a bitmap with padding.get() pixels of room around it.
     */
    public Bitmap createDragBitmap(View view, AtomicInteger padding) {
        int pad = padding.get();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth() + pad), Math.max(1, view.getHeight() + pad),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(pad / 2f, pad / 2f);
        view.draw(canvas);
        return bitmap;
    }
}
