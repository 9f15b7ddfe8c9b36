/*
 * Extends Iterator over keys of type K and declares no methods of its own.
 */
package app.search;

import java.util.Iterator;

public interface KeyIterator<K, V> extends Iterator<K> {
    
}
