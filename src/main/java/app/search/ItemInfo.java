package app.search;

/**
 * An item the launcher shows. itemType 0 is an application, 3 a predicted app slot and 7 a stub.
 */
public class ItemInfo {
    public int itemType;
    public long itemId = -1;
    public int cellX = -1;
    public int cellY = -1;
}
