/*
 * Tracks one view's visibility over time. Each update computes the view's visible fraction,
 * records it in a shared statistics object and forwards it to every wrapped test. State can be
 * saved into a Bundle and restored through the second constructor, which matches saved test states
 * to tests by position.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class VisibilityTracker {
  private final Context context;
  private final List<TrackedVisibilityTest> tests;
  private final View view;
  private com.facebook.ads.internal.b.c statistics;

  public VisibilityTracker(Context context, View view, List<VisibilityTest> tests) {
    this.context = context;
    this.view = view;
    // Each test is wrapped in a TrackedVisibilityTest, whose own state saveState collects per
    // test.
    this.tests = new ArrayList<>(tests.size());
    for (VisibilityTest test : tests) {
      this.tests.add(new TrackedVisibilityTest(test));
    }
    statistics = new com.facebook.ads.internal.b.c();
  }

  public VisibilityTracker(
      Context context, View view, List<VisibilityTest> tests, Bundle savedState) {
    this.context = context;
    this.view = view;
    this.tests = new ArrayList<>(tests.size());
    ArrayList<Bundle> testStates = savedState.getParcelableArrayList("TESTS");
    // Restoring relies on the tests list having the same order as when saveState ran, with at
    // least as many saved states as tests. The i-th saved bundle goes to the i-th test.
    for (int i = 0; i < tests.size(); i++) {
      this.tests.add(new TrackedVisibilityTest(tests.get(i), testStates.get(i)));
    }
    // Statistics are restored from the bundle instead of being created fresh.
    statistics = (com.facebook.ads.internal.b.c) savedState.getSerializable("STATISTICS");
  }

  public Bundle saveState() {
    Bundle savedState = new Bundle();
    savedState.putSerializable("STATISTICS", statistics);
    ArrayList<Bundle> testStates = new ArrayList<>(tests.size());
    for (TrackedVisibilityTest test : tests) {
      testStates.add(test.saveState());
    }
    savedState.putParcelableArrayList("TESTS", testStates);
    return savedState;
  }

  public void update(double nowMs, double intervalMs) {
    // A negative intervalMs skips statistics.b, but the fraction is still sampled, recorded and
    // passed to the tests.
    if (intervalMs >= 0) {
      statistics.b(nowMs, intervalMs);
    }
    double percentVisible = ViewVisibilityCalculator.calculateVisibleFraction(view, context);
    statistics.a(nowMs, percentVisible);

    for (TrackedVisibilityTest test : tests) {
      test.update(nowMs, percentVisible);
    }
  }

  public void flushStatistics() {
    statistics.a();
  }

  /**
   * Returns the live statistics object, which later updates keep changing.
   */
  public com.facebook.ads.internal.b.c getStatistics() {
    return statistics;
  }
}
