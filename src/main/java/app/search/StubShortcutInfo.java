package app.search;

/**
 * A shortcut that stands in for an app not installed yet; it can't be deleted.
 */
public class StubShortcutInfo extends AppShortcutInfo {
}
