/*
 * Fires a long click when a stylus touches a long-clickable view with its secondary button
 * pressed. This happens either on the down event or on a later move while the button is held and
 * the pointer stays within the view plus touch slop. longPressed makes it fire once per press. An
 * up, a cancel, or an in-bounds move without the button clears the flag. The caller passes each
 * touch event to onTouchEvent, which returns true only when performLongClick consumed it.
 */
package app.search;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LongClickDetector {

    private View view;
    private boolean longPressed;

    public LongClickDetector(View view) {
        this.view = view;
    }

    public boolean onTouchEvent(MotionEvent ev) {

        final float slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();

        // When the view is not long-clickable, the event is ignored and longPressed is left
        // untouched.
        if (!view.isLongClickable()) {
            return false;
        }

        final boolean mouseAction = LongClickDetector.isMouseSecondaryClick(ev);

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                longPressed = false;
                if (mouseAction) {
                    if (view.performLongClick()) {
                        longPressed = true;
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                longPressed = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves outside the view's bounds plus slop change nothing.
                if (DisplayUtils.pointInView(view, ev.getX(), ev.getY(), slop)) {
                    if (!longPressed && mouseAction) {
                        if (view.performLongClick()) {
                            longPressed = true;
                            return true;
                        }
                    } else if (longPressed && !mouseAction) {
                        longPressed = false;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    public boolean isLongPressed() {
        return longPressed;
    }

    /**
     * @return true if the first pointer is a stylus with the secondary button pressed
     */
    public static boolean isMouseSecondaryClick(MotionEvent evt) {
        // Only pointer index 0 is checked.
        return evt.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                && evt.isButtonPressed(MotionEvent.BUTTON_SECONDARY);
    }
}
