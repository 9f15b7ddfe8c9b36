package app.search;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenreren.launcher.ButtonDropTarget;
import com.zenreren.launcher.Launcher;
import com.zenreren.launcher.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * Drags an item out of its container: the drag view follows the finger over the drag layer, and
 * where the finger lifts the item is dropped on a drop target that accepts it, or on the workspace.
 */
public class DragController {

    /** One drag: what is dragged, where it comes from, and its floating view. */
    public static class DragObject {
        public Object dragInfo;
        public Object dragSource;
        public DragView dragView;
        public boolean dropHandled;
    }

    private final Launcher launcher;
    private final List<ButtonDropTarget> dropTargets = new ArrayList<>();
    private DragObject dragObject;
    private boolean dragging;
    private float originX;
    private float originY;

    public DragController(Launcher launcher) {
        this.launcher = launcher;
    }

    public void addDropTarget(ButtonDropTarget target) {
        dropTargets.add(target);
    }

    public DragObject getDragObject() {
        return dragObject;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Starts dragging dragInfo out of source: dragView, placed where the item is, floats on the drag
     * layer and the drop targets that accept the item show.
     */
    public void startDrag(DragView dragView, Object dragInfo, ContainerCallbacks source) {
        dragObject = new DragObject();
        dragObject.dragInfo = dragInfo;
        dragObject.dragSource = source;
        dragObject.dragView = dragView;
        originX = dragView.getTranslationX();
        originY = dragView.getTranslationY();
        if (dragView.getParent() == null) {
            launcher.getDragLayer().addView(dragView);
        }
        for (ButtonDropTarget target : dropTargets) {
            target.onDragStart(source, dragInfo);
        }
        dragging = true;
        launcher.animState = Launcher.AnimState.DRAGGING;
    }

    /**
     * Touches of a drag, in drag layer coordinates: a move carries the drag view, lifting the finger
     * drops the item there.
     */
    public void onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragObject.dragView.moveTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                dragObject.dragView.moveTo(x, y);
                drop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(null, false);
                break;
        }
    }

    private void drop(int x, int y) {
        Rect hit = new Rect();
        for (ButtonDropTarget target : dropTargets) {
            target.getHitRect(hit);
            if (target.isShown() && hit.contains(x, y)) {
                endDrag(target, target.drop(dragObject, x, y));
                return;
            }
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace.isShown()) {
            endDrag(workspace, workspace.onDrop(dragObject, x, y));
        } else {
            endDrag(null, false);
        }
    }

    /**
     * The source learns where its item went; what the drag bound and the drop did not take is
     * released. A drop on a drop target keeps the drag view until its animation completes; one on
     * the workspace takes it away; the drag view of a drop that nothing took goes back to where the
     * drag started, for the source to keep or take away.
     */
    private void endDrag(View target, boolean success) {
        DragObject d = dragObject;
        dragging = false;
        launcher.animState = Launcher.AnimState.NORMAL;
        for (ButtonDropTarget dropTarget : dropTargets) {
            dropTarget.onDragEnd();
        }
        ((ContainerCallbacks) d.dragSource).onDragEnd(target, d, false, success);
        launcher.getBindController().releaseAll();
        if (!success) {
            d.dragView.setTranslationX(originX);
            d.dragView.setTranslationY(originY);
            clearDragState();
        } else if (!(target instanceof ButtonDropTarget)) {
            onDragComplete(d);
        }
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
     * A drop finished (the dragged item was handled or put back): its drag view goes.
     */
    public void onDragComplete(DragObject d) {
        removeDragView(d.dragView);
        if (d == dragObject) {
            clearDragState();
        }
    }
}
