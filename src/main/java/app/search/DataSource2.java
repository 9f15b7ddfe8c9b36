/*
 * Declares one request call turning an input string into a string Result.
 */
package app.search;

public interface DataSource2 {
    Result<String> request(String input);
}
