package app.search;

import android.view.View;

/**
 * A container that items are dragged out of.
 */
public interface ContainerCallbacks {
    boolean isSearchEnabled();

    boolean isOverlayEnabled();

    boolean isCloseOnDrop();

    float getIntrinsicIconScaleFactor();

    void onAllAppsShowing();

    /**
     * A drag from this container ended on target; success tells whether the drop was taken.
     */
    void onDragEnd(View target, DragController.DragObject dragObject, boolean isFlingToDelete, boolean success);

    /**
     * Whether items of this container may be dropped on a delete target.
     */
    default boolean isDropSupported() {
        return true;
    }
}
