package app.search;

/**
 * An item the launcher shows. itemType 0 is an application, 3 a predicted app slot, 4 and 5 a
 * widget, 6 a system folder and 7 a stub. container -100 is the workspace; itemId is the item's
 * row in the favourites table, -1 while it has none.
 */
public class ItemInfo {
    public int itemType;
    public long itemId = -1;
    public long container = -1;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    /** Launches counted for the item, and its decaying share of all launches (AppLaunchStats). */
    public int usageCount;
    public double usageFactor;
}
