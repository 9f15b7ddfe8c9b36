/*
 * A drop target that deletes dragged apps, folders and widgets. acceptsDrop admits only items
 * isDeletable approves, and only when the drag source reports drops as supported. On a drop,
 * animateDrop plays a vanish animation. When it ends, the launcher leaves drag mode, onDrop
 * deletes the item through deleteItem, and the drop handler is told the drag is complete.
 * deleteItem is static, so other callers can delete an item and also clear a live drag view.
 */
package com.zenreren.launcher;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.search.AppShortcutInfo;
import app.search.AppWidgetHostHolder;
import app.search.ContainerCallbacks;
import app.search.DragController;
import app.search.DragView;
import app.search.FolderInfo;
import app.search.ItemInfo;
import app.search.LauncherAppWidgetInfo;
import app.search.ClassResolver;
import app.search.StubShortcutInfo;

/**
 * Drop target that deletes the dropped item.
 */
public class DeleteDropTarget extends ButtonDropTarget {

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Highlight color and icon are set once inflation has finished and the base class has done
        // its own setup.
        highlightColor = getResources().getColor(R.color.delete_color_filter);
        setDrawable(R.drawable.ic_delete_app);
    }

    /**
     * Folders with source 6 and stub shortcuts are refused, and any other type not listed is
     * refused too. Null is refused, because instanceof is false for null.
     */
    public static boolean isDeletable(Object item) {

        if (item instanceof FolderInfo) {
            if (((FolderInfo) item).source == 6) {
                return false;
            }
        }

        return (item instanceof AppShortcutInfo && !(item instanceof StubShortcutInfo))
                || item instanceof LauncherAppWidgetInfo || item instanceof FolderInfo;
    }

    @Override
    protected boolean acceptsDrop(ContainerCallbacks callbacks, Object info) {
        return callbacks.isDropSupported() && isDeletable(info);
    }

    @Override
    void onDrop(DragController.DragObject d) {
        // Assumes every dragged object carries an ItemInfo. Items dragged from any source other
        // than the workspace or a folder are not deleted.
        ItemInfo item = (ItemInfo) d.dragInfo;
        if (d.dragSource instanceof Workspace || d.dragSource instanceof Folder) {
            // No view is passed, so the drag controller's state is left untouched here.
            deleteItem(launcher, item, null);
        }
    }

    /*
     * When user delete an APP/Widget;
     */
    public static boolean deleteItem(Launcher launcher, ItemInfo item, View vMove) {
        if (item instanceof AppShortcutInfo) {
            Log.d("DropTarget", "Delete item instance of Stub" + (item instanceof StubShortcutInfo));

            LauncherModel.deleteItemFromDb(launcher, item);

        } else if (item instanceof FolderInfo) {
            FolderInfo folderInfo = (FolderInfo) item;
            launcher.removeFolder(folderInfo);
            LauncherModel.deleteFolderFromDb(launcher, folderInfo);

        } else if (item instanceof LauncherAppWidgetInfo) {
            final LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) item;

            //Special case handling for the time and weather widget
            if (launcherAppWidgetInfo.provider != null && launcherAppWidgetInfo.provider.getClassName().equals("com.selberio.timeandweatherwidget.ui.Widget")) {
                Context context = launcher.getApplicationContext();
                Object facade;
                try {
                    facade = ((Class<?>) ClassResolver.resolve('\0', 12, 4))
                            .getMethod("\u02cf", Context.class).invoke(null, context);
                } catch (Throwable e) {
                    // Reflection wraps exceptions from the invoked method; the cause is rethrown
                    // so callers see the underlying exception, and any other throwable is rethrown
                    // as is.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(e);
                }
                long itemId = item.itemId;
                try {
                    ((Class<?>) ClassResolver.resolve('\0', 12, 4))
                            .getMethod("\u02cf", long.class).invoke(facade, itemId);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(e);
                }
            }

            launcher.removeAppWidget(launcherAppWidgetInfo);
            LauncherModel.deleteItemFromDb(launcher, launcherAppWidgetInfo);
            final AppWidgetHostHolder appWidgetHost = launcher.getAppWidgetHost();
            // The id is released only when there is a host, the widget is not a custom one and it
            // actually holds an id.
            if (appWidgetHost != null && !launcherAppWidgetInfo.isCustomWidget()
                    && launcherAppWidgetInfo.hasAppWidgetId()) {
                // Release the app widget id off the main thread
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... args) {
                        appWidgetHost.deleteAppWidgetId(launcherAppWidgetInfo.appWidgetId);
                        return null;
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        } else {
            // Item does not match any of the above, don't do anything.
            return false;
        }

        // When a drag view is passed, it is removed and the drag state is cleared so no drag stays
        // on screen.
        if (vMove != null) {
            launcher.getDragController().removeDragView(vMove);
            launcher.getDragController().clearDragState();
        }

        return true;
    }

    @Override
    public void animateDrop(final DragController.DragObject dragObject, PointF vanishPoint) {
        dragObject.dragView.setColor(0);
        dragObject.dragView.reset();
        final DragLayer dragLayer = launcher.getDragLayer();
        // The animation target is computed from the dragged view's measured size and this target's
        // icon size.
        final DragView dragView = new DragView(dragObject, vanishPoint, computeTargetPosition(
                dragObject.dragView.getMeasuredWidth(), dragObject.dragView.getMeasuredHeight(),
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), dragLayer);

        final int duration = dragView.getDuration();
        final long startTime = AnimationUtils.currentAnimationTimeMillis();
        final TimeInterpolator interpolator = new TimeInterpolator() {
            // Starts at −1, so the first frame only advances the counter and the second frame
            // measures the delay.
            private int frameCount = -1;
            private float startOffset = 0f;

            @Override
            public float getInterpolation(float t) {

                if (frameCount < 0) {
                    frameCount ++;
                } else if (frameCount == 0) {
                    // Elapsed time as a fraction of the duration, capped at 0.5. For example, 60
                    // ms into a 300 ms animation gives 0.2.
                    startOffset = Math.min(0.5f, (float) (AnimationUtils.currentAnimationTimeMillis() - startTime) / duration);
                    frameCount ++;
                }
                // Shifts progress ahead by the measured delay, capped at 1. With startOffset 0.2,
                // t = 0.5 gives 0.7 and t = 0.9 gives 1.0.
                return Math.min(1f, startOffset + t);
            }
        };

        final Runnable onAnimationEndRunnable = new Runnable() {
            @Override
            public void run() {
                // Order matters: drag mode ends first, then the item is deleted, then the drop
                // handler is told the drag is complete.
                launcher.exitDragMode();
                onDrop(dragObject);
                launcher.getDropHandler().onDragComplete(dragObject);
            }
        };
        dragLayer.animateView(dragObject.dragView, dragView, duration, interpolator,
                onAnimationEndRunnable, 0, null);
    }

    @Override
    protected String getAccessibilityDropConfirmation() {
        return getResources().getString(R.string.item_removed);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
