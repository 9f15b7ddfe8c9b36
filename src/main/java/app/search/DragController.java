package app.search;

import android.view.View;
import android.view.ViewGroup;

/**
 * Tracks the item being dragged out of the drawer.
 */
public class DragController {

    /** One drag: what is dragged, where it comes from, and its floating view. */
    public static class DragObject {
        public Object dragInfo;
        public Object dragSource;
        public DragView dragView;
        public boolean dropHandled;
    }

    private DragObject dragObject;

    public DragObject getDragObject() {
        return dragObject;
    }

    /**
     * Stores the view's position on screen in loc and returns its scale (1 for unscaled views).
     */
    public float computeScaleForView(View view, int[] loc) {
        view.getLocationOnScreen(loc);
        return view.getScaleX();
    }

    public void removeDragView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void clearDragState() {
        dragObject = null;
    }

    /**
     * A drop finished (the dragged item was handled or put back).
     */
    public void onDragComplete(DragObject d) {
        if (d == dragObject) {
            clearDragState();
        }
    }
}
