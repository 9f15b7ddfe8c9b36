/*
 * An empty interface that declares no methods.
 */
package app.search;

interface TrackerContract {
}
