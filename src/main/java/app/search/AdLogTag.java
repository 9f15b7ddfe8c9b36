/*
 * An AdComponent subclass that holds only a private log tag taken from its class name.
 */
package app.search;

public class AdLogTag extends AdComponent
{
    private static final String logTag = AdLogTag.class.getSimpleName();
}
