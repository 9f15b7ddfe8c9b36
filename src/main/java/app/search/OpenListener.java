/*
 * Callback interface taking a query string and a page index.
 */
package app.search;

public interface OpenListener {
    void onOpen(String query,int page);
}
