/*
 * Names the interface a LazyProxy implements and whose class loader defines it.
 */
package app.search;

interface TypeSpec<T> {
    Class<T> getType();
}
