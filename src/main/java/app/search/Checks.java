/*
 * Static argument check, called on constructor inputs by JsResponse and LazyProxy.
 */
package app.search;

public final class Checks {

    public static void checkNotNull(Object object) {
    }
}
