/*
 * Empty marker event posted on the event bus to tell subscribers to refresh.
 */
package app.search;

public class RefreshEvent {
}
