package app.search;

/**
 * The scroll position a recycler view moves to when an item is picked by keyboard or fast scroll.
 */
public class FastScroller {

    /** A view that can show that it is the fast-scroll target. */
    public interface FastScrollItem {
        void setFastScrollFocused(boolean focused, boolean animated);
    }

    private int targetX = -1;
    private int targetY = -1;

    /**
     * (-1, -1) means there is no target.
     */
    public void setScrollTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }
}
