/*
 * An empty class that implements the empty TrackerContract interface.
 */
package app.search;

class TrackerStubImpl implements TrackerContract {
}
