package app.search;

import android.graphics.Rect;

/**
 * Object which can provide a {@link Rect} specifying the visible dimensions for a view
 */
interface VisibleRectProvider {
    /**
     * Getter for whether or not the view was visible.
     *
     * @return Whether or not the view was visible.
     */
    boolean isVisible();

    /**
     * Getter for the {@link Rect} specifying the visible dimensions of the view.
     *
     * @return A rectangle with height and width specifying the visible dimensions of the view.
     */
    Rect getVisibleRect();
}
