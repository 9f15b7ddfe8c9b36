package app.search;

/**
 * An app icon placed into a drawer group by hand rather than by the grouping engine.
 */
public class AppIconInfo extends AppInfo {
}
