/*
 * Estimates what fraction of a view is actually visible on screen. calculateVisibleFraction first
 * requires that the screen is on and unlocked and that the view is shown, sized and nearly opaque.
 * It then gathers the screen rectangles of views drawn after the view in the hierarchy. The
 * uncovered part of the view's visible rectangle is the union area with that rectangle minus the
 * union area without it, divided by the view's measured size.
 */
package app.search;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Vector;

public class ViewVisibilityCalculator {

  // Area of the union of the rectangles, computed on a grid of their sorted edge coordinates.
  private static int unionArea(Vector<Rect> rects) {
    int numRects = rects.size();
    int[] xs = new int[2 * numRects];
    int[] ys = new int[2 * numRects];

    // The grid has 2n by 2n cells, so memory grows with the square of the rectangle count.
    boolean[][] present = new boolean[2 * numRects][2 * numRects];

    int xsIndex = 0;
    int ysIndex = 0;
    for (int pass = 0; pass < numRects; pass++) {
      Rect rect = rects.elementAt(pass);
      xs[xsIndex++] = rect.left;
      ys[ysIndex++] = rect.bottom;
      xs[xsIndex++] = rect.right;
      ys[ysIndex++] = rect.top;
    }

    // After sorting, cell (i, j) is the strip from xs[i-1] to xs[i] and from ys[j-1] to ys[j].
    // Duplicate values give zero-width cells, so whichever equal index findIndex returns, the area
    // does not change.
    Arrays.sort(xs);
    Arrays.sort(ys);

    for (int pass = 0; pass < numRects; pass++) {
      Rect rect = rects.elementAt(pass);
      int xStart = findIndex(xs, rect.left);
      int xEnd = findIndex(xs, rect.right);
      int yStart = findIndex(ys, rect.top);
      int yEnd = findIndex(ys, rect.bottom);
      // Every edge value comes from these arrays, so findIndex never returns -1 here. Loops start
      // one past the start index, so row and column 0 are never marked and the later xLoc - 1
      // lookup never reads index -1.
      for (int xLoc = xStart + 1; xLoc <= xEnd; xLoc++) {
        for (int yLoc = yStart + 1; yLoc <= yEnd; yLoc++) {
          present[xLoc][yLoc] = true;
        }
      }
    }
    // Example: rects (0,0,10,10) and (5,0,15,10) give xs [0,5,10,15] and ys [0,0,10,10]. The
    // marked cells are x 1..3 at y 2, which sum to 50+50+50 = 150, so the overlap is counted once.
    int area = 0;
    for (int xLoc = 0; xLoc < 2 * numRects; xLoc++) {
      for (int yLoc = 0; yLoc < 2 * numRects; yLoc++) {
        if (present[xLoc][yLoc]) {
          area += (xs[xLoc] - xs[xLoc - 1]) * (ys[yLoc] - ys[yLoc - 1]);
        }
      }
    }
    return area;
  }

  private static Vector<Rect> collectVisibleRects(View rootView) {
    Vector<Rect> rects = new Vector<Rect>();

    // A hidden or fully transparent view occludes nothing, and neither do its children.
    if (!rootView.isShown() || Build.VERSION.SDK_INT >= 11 && (rootView.getAlpha() <= 0f)) {
      return rects;
    }

    // A group without a visible background covers only where its children draw, so the method
    // recurses into them. Any other view occludes its whole global visible rect.
    if (rootView instanceof ViewGroup && hasNoVisibleBackground(rootView)) {
      ViewGroup viewGroup = (ViewGroup) rootView;
      for (int pass = 0; pass < viewGroup.getChildCount(); pass++) {
        rects.addAll(collectVisibleRects(viewGroup.getChildAt(pass)));
      }
    } else {
      Rect rect = new Rect();
      if (rootView.getGlobalVisibleRect(rect)) {
        rects.add(rect);
      }
    }
    return rects;
  }

  private static boolean isViewable(View view) {
    if (view == null) {
      return false;
    }

    if (!view.isShown() || view.getWindowVisibility() != View.VISIBLE
        || (view.getVisibility() != View.VISIBLE)) {
      return false;
    }

    if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
      return false;
    }

    // Views under 90% opacity count as not viewable at all.
    if (Build.VERSION.SDK_INT >= 11 && view.getAlpha() < 0.9f) {
      return false;
    }

    return true;
  }

  private static boolean isScreenOnAndUnlocked(Context context) {
    if (context == null) {
      // Without a context, the screen check is skipped and treated as passing.
      return true;
    }

    PowerManager powerManager;
    try {
      powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      if (!powerManager.isScreenOn()) {
        return false;
      }
    } catch (Exception e) {
      // Any failure while querying system services is treated as not visible.
      return false;
    }

    boolean isKeyguardRestrictedInputMode;
    boolean showWhenLockedSet = false;
    try {
      // Window flags are read only for Activity contexts, so any other context needs the keyguard
      // to be off.
      if (context instanceof Activity) {
        Activity activity = ((Activity) context);
        Window window = activity.getWindow();
        if (window != null) {
          WindowManager.LayoutParams layoutParams = window.getAttributes();
          // The window may be shown over the keyguard if it dismisses it or is shown when locked.
          showWhenLockedSet = (layoutParams.flags
              & (WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                  | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)) != 0;
        }
      }

      KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
      isKeyguardRestrictedInputMode = km.inKeyguardRestrictedInputMode();
    } catch (Exception e) {
      return false;
    }

    return !isKeyguardRestrictedInputMode || showWhenLockedSet;
  }

  private static boolean hasNoVisibleBackground(View view) {
    if (view.getBackground() == null) {
      return true;
    } else if (Build.VERSION.SDK_INT >= 19 && view.getBackground().getAlpha() <= 0) {
      return true;
    }
    return false;
  }

  public static double calculateVisibleFraction(View view, Context context) {
    if (!isScreenOnAndUnlocked(context)) {
      return 0.0;
    } else if (!isViewable(view)) {
      return 0.0;
    }
    Rect rect = new Rect();

    if (!view.getGlobalVisibleRect(rect)) {
      return 0.0;
    }

    Vector<Rect> occludingRects = collectOccludingRects(view);
    int area0 = unionArea(occludingRects);

    // Subtracting area0 leaves exactly the uncovered part of the view's rect, because occluders
    // outside it add the same area to both unions.
    occludingRects.add(rect);
    int area1 = unionArea(occludingRects);

    // The denominator is the full measured size, so clipping also lowers the fraction. Example: a
    // 100x100 view with a 100x40 sibling on top gives (10000 - 4000) / 10000 = 0.6.
    return 1.0d * (area1 - area0) / (view.getMeasuredHeight() *  view.getMeasuredWidth());
  }

  private static Vector<Rect> collectOccludingRects(View view) {
    Vector<Rect> rects = new Vector<Rect>();

    if (!(view.getParent() instanceof ViewGroup)) {
      return rects;
    }

    ViewGroup parent = (ViewGroup) view.getParent();

    // Only siblings after the view in child order are collected. The recursion then adds the later
    // siblings of each ancestor, up to the first parent that is not a ViewGroup.
    for (int pass = parent.indexOfChild(view) + 1; pass < parent.getChildCount(); pass++) {
      rects.addAll(collectVisibleRects(parent.getChildAt(pass)));
    }
    rects.addAll(collectOccludingRects(parent));
    return rects;
  }

  // Binary search in a sorted array; returns -1 if the value is absent.
  private static int findIndex(int[] values, int value) {
    int lo = 0;
    int hi = values.length;

    // hi is exclusive, and with repeated values any matching index may be returned.
    while (lo < hi) {
      int mid = lo + (hi - lo) / 2;

      if (values[mid] == value) { return mid; }

      if (values[mid] > value)
        hi = mid;
      else
        lo = mid + 1;
    }

    return -1;
  }
}
