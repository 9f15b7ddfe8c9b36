/*
 * Receives taps on video rows; VideoAdapter passes an empty id and the row's position.
 */
package app.search;

public interface VideoClickListener {
    void onVideoClick(String videoId, int position);
}
