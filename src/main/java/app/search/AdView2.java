package app.search;

/**
 * An ad view that WebViewRegistry keeps by its unique id.
 */
public interface AdView2 {
}
