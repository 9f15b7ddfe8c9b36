package app.search;

/**
 * An app shortcut placed on the workspace.
 */
public class AppShortcutInfo extends ItemInfo {
}
