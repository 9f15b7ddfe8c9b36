/*
 * An empty class with no fields or methods.
 */
package app.search;

class ReservedStub {
}
