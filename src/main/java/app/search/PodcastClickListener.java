/*
 * Receives row taps from PodcastAdapter, which passes the tapped row's position.
 */
package app.search;

public interface PodcastClickListener {
    void onItemClick(int position);
}
