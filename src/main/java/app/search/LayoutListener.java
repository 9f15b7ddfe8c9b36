/*
 * Callback that receives a view's new bounds as minimum and maximum coordinates.
 */
package app.search;

public interface LayoutListener {

    public void onBoundsChanged(int minX, int minY, int maxX, int maxY);

}
