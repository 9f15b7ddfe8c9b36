package com.zenreren.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.zenreren.launcher.allapps.AllAppsRecyclerView;

import app.search.ContainerCallbacks;
import app.search.DisplayUtils;
import app.search.DragController;
import app.search.DragView;
import app.search.ItemInfo;
import app.search.LauncherAppWidgetInfo;
import app.search.PendingAddWidgetInfo;
import app.search.ShortcutsContainer;

/**
 * The home screen's pages (CellLayouts) with the system folders and widgets, under the drawer.
 * Its items are dragged from here, and added widgets are dropped here. Holds the running Launcher
 * for code that has no context of its own.
 */
public class Workspace extends FrameLayout implements ContainerCallbacks {

    public enum State {NORMAL, SPRING_LOADED, NORMAL_HIDDEN, OVERVIEW_HIDDEN, OVERVIEW}

    private static Launcher launcher;
    private int currentPage;
    /** The item view being dragged, hidden in its cell until the drag ends. */
    private View draggedView;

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
     * The page of a screen id (its index), or null.
     */
    public CellLayout getScreenWithId(long screenId) {
        return screenId >= 0 && screenId < getChildCount() ? (CellLayout) getChildAt((int) screenId) : null;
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

    /**
     * Width and height in pixels of the cells the item spans.
     */
    public int[] estimateItemSize(ItemInfo item, boolean springLoaded) {
        CellLayout page = (CellLayout) getChildAt(currentPage);
        return new int[]{item.spanX * page.cellWidth, item.spanY * page.cellHeight};
    }

    /**
     * Starts dragging the item of view v (a workspace item, or a widget of the widget list): its
     * image floats where the view is, and the view leaves its cell until the drag ends.
     */
    public void beginDrag(View v) {
        AtomicInteger padding = new AtomicInteger(2);
        Bitmap bitmap = createDragBitmap(v, padding);
        int[] pos = new int[2];
        DisplayUtils.getDescendantCoordRelativeToParent(v, launcher.getDragLayer(), pos, false);
        DragView dragView = new DragView(launcher, v, bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                0, 0, bitmap.getWidth(), bitmap.getHeight(), 1f);
        draggedView = v.getParent() instanceof ShortcutsContainer ? v : null;
        if (draggedView != null) {
            draggedView.setVisibility(INVISIBLE);
        }
        dragView.moveTo(pos[0] + v.getWidth() / 2, pos[1] + v.getHeight() / 2);
        launcher.getDragController().startDrag(dragView, v.getTag(), this);
    }

    /**
     * A drop at x, y here takes an added widget: its view, bound while it was dragged, goes into the
     * cell there, or the first free one, of the current page and the widget is stored. Other items
     * stay where they were.
     */
    public boolean onDrop(DragController.DragObject d, int x, int y) {
        if (!(d.dragInfo instanceof PendingAddWidgetInfo) || ((PendingAddWidgetInfo) d.dragInfo).hostView == null) {
            return false;
        }
        PendingAddWidgetInfo pending = (PendingAddWidgetInfo) d.dragInfo;
        AppWidgetHostView hostView = pending.hostView;
        LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo();
        widget.itemType = pending.itemType;
        widget.provider = pending.provider;
        widget.appWidgetId = hostView.getAppWidgetId();
        widget.container = -100;
        widget.screenId = currentPage;
        CellLayout page = (CellLayout) getChildAt(currentPage);
        widget.cellX = x / page.cellWidth;
        widget.cellY = y / page.cellHeight;
        widget.spanX = pending.spanX;
        widget.spanY = pending.spanY;
        ViewGroup oldParent = (ViewGroup) hostView.getParent();
        int oldIndex = oldParent.indexOfChild(hostView);
        oldParent.removeView(hostView);
        if (!page.addViewToCell(hostView, widget)) {
            oldParent.addView(hostView, oldIndex);
            return false;
        }
        pending.hostView = null;
        hostView.setVisibility(VISIBLE);
        hostView.setTag(widget);
        hostView.setOnLongClickListener(launcher);
        LauncherModel.addItemToDb(launcher, widget);
        return true;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean isOverlayEnabled() {
        return false;
    }

    @Override
    public boolean isCloseOnDrop() {
        return true;
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1f;
    }

    @Override
    public void onAllAppsShowing() {
    }

    /**
     * The dragged view comes back into its cell unless a drop elsewhere took the item; the image of a
     * drag that nothing took goes.
     */
    @Override
    public void onDragEnd(View target, DragController.DragObject dragObject, boolean isFlingToDelete, boolean success) {
        if (draggedView != null && (!success || target == this)) {
            draggedView.setVisibility(VISIBLE);
        }
        draggedView = null;
        if (!success) {
            launcher.getDragController().removeDragView(dragObject.dragView);
        }
    }
}
