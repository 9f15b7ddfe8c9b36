/*
 * Extends RomanMap without adding methods, so it is still a raw Map.
 */
package app.search;

public interface RomanMapExtension extends RomanMap {
    
}
