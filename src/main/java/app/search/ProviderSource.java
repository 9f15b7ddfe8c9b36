/*
 * Supplies the object LazyProxy forwards calls to, wrapped in a Result that may be empty.
 */
package app.search;

interface ProviderSource<T> {
    Result<T> getProvider();
}
