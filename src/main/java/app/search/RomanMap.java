/*
 * Raw Map subtype with no added methods; keys and values are Object.
 */
package app.search;

import java.util.Map;

public interface RomanMap extends Map {
    
}
