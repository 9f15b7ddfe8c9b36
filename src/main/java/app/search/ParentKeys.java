/*
 * Holds one shared key string; the package-private constructor limits instantiation to this
 * package.
 */
package app.search;

public class ParentKeys {
    public static String parentKey = "messaging:parent";

    ParentKeys() {}
}
