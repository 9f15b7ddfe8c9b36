package app.search;

/**
 * A workspace folder; source 6 marks a folder the system made, which can't be deleted.
 */
public class FolderInfo extends ItemInfo {
    public int source;
    public CharSequence title;
}
