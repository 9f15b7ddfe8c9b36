/*
 * SortedRomanMap subtype that declares no methods of its own.
 */
package app.search;

public interface SortedRomanMapView extends SortedRomanMap {
    
}
