package app.search;

/**
 * A key-value cache that CacheServerClient reads once it is ready.
 */
public interface CacheServer {

    String get(String key);
}
