/*
 * Raw SortedMap that is also a RomanMapExtension; adds no methods.
 */
package app.search;

import java.util.SortedMap;

public interface SortedRomanMap extends SortedMap, RomanMapExtension {
    
}
