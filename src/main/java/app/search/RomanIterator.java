/*
 * Iterator over K that declares nothing beyond Iterator's own methods.
 */
package app.search;

import java.util.Iterator;

public interface RomanIterator<K> extends Iterator<K> {
    
}
