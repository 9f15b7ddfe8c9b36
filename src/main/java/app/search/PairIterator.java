/*
 * Joins KeyIterator and RomanIterator; both are Iterator<K>, so one next() serves both.
 */
package app.search;

public interface PairIterator<K, V> extends KeyIterator<K,V>, RomanIterator<K> {
    
}
