/*
 * Abstract holder for a visibility test's fixed parameters: threshold, duration, interval and
 * whether full visibility is required. Subclasses receive their outcome through onResult together
 * with a statistics argument.
 */
package app.search;

public abstract class VisibilityTest {
  public final double threshold;
  public final double durationMs;
  public final double intervalMs;
  public final boolean requireFullyVisible;

  protected abstract void onResult(
      boolean visible, boolean trigger, com.facebook.ads.internal.b.c statistics);

  public VisibilityTest(
      double threshold, double durationMs, double intervalMs, boolean requireFullyVisible) {
    this.threshold = threshold;
    this.durationMs = durationMs;
    this.intervalMs = intervalMs;
    this.requireFullyVisible = requireFullyVisible;
  }
}
