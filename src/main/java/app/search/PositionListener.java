/*
 * Callback through which a list reports the index of a tapped row, as SmsAdapter does.
 */
package app.search;

public interface PositionListener {
    void onPositionSelected(int position);
}
