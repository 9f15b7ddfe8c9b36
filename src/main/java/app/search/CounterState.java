/*
 * Plain mutable holder of counters, a position, a total and two long time values, all starting at
 * zero.
 */
package app.search;

public class CounterState {
    public int count = 0;
    public long lastUpdate = 0;
    public int position = 0;
    public int total = 0;
    public int viewCount = 0;
    public int readMoreCount = 0;
    public int shareCount = 0;
    public long timeTaken = 0;
}
