/*
 * Lays out app group pages side by side, lets the user drag, fling, wheel-scroll or key through
 * them, and keeps a page indicator, swipe statistics and ad slot requests in step with the page
 * shown. Touch input moves the scroll position through scrollTo while dragging; on release a
 * target page goes into nextPageOverride and the PageScroller animates to it. computeScroll drives
 * advanceScroll, and advanceScroll commits the target as currentPage and calls onPageChanged once
 * the animation ends. onLayout fills childOffsets, which snapping, maxScrollX and the free-scroll
 * bounds all read, so page positions are only right after a layout pass. A hover drag (touchMode
 * 4) reorders pages by moving the dragged view to a new child index.
 */
package com.zenreren.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.zenreren.launcher.allapps.AllAppsRecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.search.AdCache2;
import app.search.AppSlotManager;
import app.search.BannerAdSlot;
import app.search.ConfigManager;
import app.search.DisplayUtils;
import core.EdgeGlow;
import app.search.LauncherContract;
import app.search.ListUpdateHandler;
import core.PageScroller;
import core.R;
import core.SponsoredAppSlot;

/**
 * A horizontally paged view group whose pages each hold an app group list.
 * The attached page indicator shows one marker per group, labelled with the
 * group name.
 */
public abstract class CategorizedPagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
	/**
	 * Duration in milliseconds of the animation that returns the hover view to its slot after a
	 * reorder.
	 */
	private static int entryAnimDuration = 200;
	/**
	 * Duration in milliseconds of each page's slide when pages shift during a hover reorder.
	 */
	static int scrollAnimDuration = 300;
	/**
	 * Delay in milliseconds before a hover reorder runs, so that a brief pass over a page does not
	 * trigger a move.
	 */
	private static int reorderDelay = 80;
	/**
	 * Found through pageIndicatorId in the grandparent on attach, or set directly with
	 * setPageIndicator. It holds one marker per page.
	 */
	CategorizedPageIndicator pageIndicator;

	/**
	 * Receives a stream of events while a page is scrolled.
	 */
	public static interface PageScrollListener {
		/**
		 * @param current
		 *            The index of the page at the current scroll position.
		 * @param offset
		 *            The offset of the scroll position from that page, in
		 *            page widths.
		 * @param offsetPixels
		 *            The same offset in pixels.
		 */
		public void onPageScrolled(int current, float offset, int offsetPixels);
	}

	/**
	 * Carries the page index across a save and restore. The field is read from the parcel after
	 * the superclass state, in the same order writeToParcel writes it.
	 */
	public static class SavedState extends BaseSavedState {
		/**
		 * -1 when no page has been stored.
		 */
		int savedPage = -1;

		SavedState(Parcel in) {
			super(in);
			savedPage = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(savedPage);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	public interface PageSelectedListener {
		public void onPageSelected(View currentPage, int nextPage);
	}

	/**
	 * Runs once reorderAnimCount drops to zero, which means both the snap scroll and the hover
	 * view animation have ended.
	 */
	private Runnable pendingAfterAnim;
	/**
	 * Read by isHoverActive. While it is set, indicator markers are not added or removed for page
	 * moves, and scroll changes re-place the hover view.
	 */
	private boolean hoverRequested;
	/**
	 * Target index of the hover reorder that is queued. A drag over the same page does not queue
	 * it again; -1 when nothing is queued.
	 */
	int hoverPageIndex = -1;
	/**
	 * Count of reorder animations still running. endReorder sets it, and each call to
	 * onReorderAnimationDone lowers it by one.
	 */
	private int reorderAnimCount;
	/**
	 * Maximum fling velocity.
	 */
	private int maxFlingVelocity;
	/**
	 * Scroll bounds in free scroll mode
	 */
	private int minFreeScroll = -1;
	/**
	 * Upper scroll bound in free scroll mode. Like minFreeScroll it stays -1 until
	 * updateFreeScrollBounds reads the child offsets.
	 */
	private int maxFreeScroll = -1;
	/**
	 * Scroller used for switching screens.
	 */
	protected PageScroller scroller;
	/**
	 * {@link VelocityTracker} used to track flings.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Default interpolator (that will be set on the {@link #scroller}).
	 */
	private Interpolator scrollInterpolator;
	/**
	 * {@link View.OnLongClickListener} that is also set on every page.
	 */
	protected View.OnLongClickListener longClickListener;
	/**
	 * Shared scratch objects. mapPointToParent and mapPointFromParent return tempPoint itself, so
	 * callers must read both values before the next mapping call.
	 */
	private final static Matrix inverseMatrix = new Matrix();
	private final static float[] tempPoint = new float[2];
	private final static int[] tempOffset = new int[2];
	private final static Rect tempRect = new Rect();
	protected int pageMarginTop;
	protected int pageMarginPx;
	int pageSpacing;
	/**
	 * Temporary variables to keep track of the XY position of a down/move
	 * event
	 */
	private float downX, downY, downScrollX, hoverStartX, hoverOffsetX, hoverStartY;
	/**
	 * Scroll position as a float. It also takes the sub-pixel part of each drag delta, which the
	 * integer scroll would lose.
	 */
	protected float scrollPosition;
	protected float lastTouchX, lastTouchY, lastFrameTime;
	protected float touchOffsetX;
	/**
	 * Scroll X of each page, filled by onLayout. When the child count changes the array is
	 * allocated again.
	 */
	private int[] childOffsets;
	protected int previousPage;
	protected int currentPage;
	protected boolean centerVertically;
	protected boolean rightToLeft;
	/** The page to be set after the next layout */
	protected int pendingPage = -1001;
	/** The page being scrolled to, or -1 */
	protected int nextPageOverride = -1;
	/**
	 * Stays true until the first onLayout has scrolled to currentPage. Until then, page changes
	 * only record the index and request a layout.
	 */
	protected boolean firstLayout = true;
	/**
	 * Child count from the previous layout. When it changes, onLayout settles the scroll on a
	 * valid page.
	 */
	protected int lastChildCount;
	/**
	 * Screen center at the last draw. screenScrolled is called only when the center or the data
	 * changes.
	 */
	private int lastDrawCenter = -1;
	/** 0 = rest, 1 = scrolling, 2 = previous, 3 = next, 4 = hover drag */
	protected int touchMode = 0;
	/**
	 * Touch mode codes: 0 rest, 1 scrolling, 2 previous, 3 next, 4 hover drag.
	 */
	protected boolean touchScrollPending = false;
	/** Used to find the page indicator in the layout */
	int pageIndicatorId;
	protected int scrollPadding = 0;
	protected int hoverStartIndex = 0;
	protected View hoverView;
	protected boolean dataChanged = false;
	protected boolean forceDrawAll;
	protected boolean enableOverscroll = true;
	/**
	 * Scratch pair of page indices, shared by getPageRange, computeVisiblePageRange and the hover
	 * code.
	 */
	protected int[] pageRange = new int[2];
	/**
	 * maxScrollX is the scroll X of the last page in layout order, or of page 0 in right-to-left
	 * mode. updateMaxScroll sets it.
	 */
	protected int touchSlop, maxScrollX;
	protected int activePointerId = -1;
	protected float density;
	/** Minimum flinging velocity to snap to adjacent pages */
	protected int fastFlingVelocity, slowFlingVelocity, pageSnapVelocity;
	protected float totalMotion;
	private boolean freeScroll = false;
	protected boolean interacting = false;
	/** Whether the last dispatchPageScrolled call reached the superclass */
	private boolean onPageScrolledCalled;
	private PageScrollListener primaryScrollListener;
	private PageScrollListener extraScrollListener;
	private List<PageScrollListener> scrollListeners;
	private boolean overscrolling = false;
	private Rect viewport = new Rect();
	/**
	 * The content size is scaled by scaleFactor in onMeasure only when useScaleFactor is true.
	 */
	private float scaleFactor = 1f;
	private boolean useScaleFactor = false;
	/**
	 * Time in milliseconds of the last committed page change. onPageChanged uses it to measure
	 * dwell time on the page being left.
	 */
	private long lastPageChangeTime;
	private PageSelectedListener pageSelectedListener;
	/**
	 * endReorder does nothing unless this flag is set, and it clears the flag before starting the
	 * reorder end animations.
	 */
	private boolean hoverRequestedFlag = false;
	private Runnable hoverRunnable;
	/**
	 * Number of animations endReorder waits for: the snap scroll and the hover view return.
	 */
	private int reorderAnimCountValue = 2;
	private int normalChildHeight;
	/**
	 * Static, so every instance shares it. onMeasure overwrites it with the height of each exact
	 * measure pass.
	 */
	public static float lastMeasuredHeight = 1044f;
	protected final Rect insets = new Rect();
	private final EdgeGlow leftEdgeEffect = new EdgeGlow();
	private final EdgeGlow rightEdgeEffect = new EdgeGlow();
	public static ArrayList<Integer> pageIds = new ArrayList<Integer>();

	/**
	 * Returns the time of the last page change, which onPageChanged compares against its dwell
	 * threshold.
	 */
	public long getTimeStamp() {
		return lastPageChangeTime;
	}

	public void setTimeStamp(long cal) {
		Log.d("CategorizedPagedView", " Time set to " + cal);
		lastPageChangeTime = cal;
	}

	/**
	 * Position of a page in page-width units. Every page here has size 1 and offset equal to its
	 * index.
	 */
	static class PageInfo {
		float size;
		int index;
		float offset;
	}

	/**
	 * Sorts PageInfo by ascending index, using subtraction, which is fine for page-sized indices.
	 */
	private static final Comparator<PageInfo> pageOrder = new Comparator<PageInfo>() {
		@Override
		public int compare(PageInfo first, PageInfo second) {
			return compareIndex(first, second);
		}

		public int compareIndex(PageInfo first, PageInfo second) {
			return first.index - second.index;
		}

	};
	/**
	 * Ease-out quintic curve: (t-1)^5 + 1. For t = 0, 0.5 and 1 it returns 0, 0.96875 and 1, so
	 * most of the travel happens early.
	 */
	static class EaseOutQuintInterpolator implements Interpolator {
		public EaseOutQuintInterpolator() {
		}

		@Override
		public float getInterpolation(float t) {
			t = t - 1;
			return t * t * t * t * t + 1;
		}
	}

	/**
	 * Children added without params get this class's LayoutParams, which onMeasure and onLayout
	 * cast to.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	/**
	 * Page layout params. fullWidth pages ignore this view's padding when measured and placed.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * True if this view is measured exactly to the viewport width and
		 * height, without the view's padding.
		 */
		public boolean fullWidth = false;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/**
	 * Reads three attributes by styleable index: index 2 is the top margin, 1 the page margin and
	 * 0 the indicator id (-1 when absent). Right-to-left mode is fixed here from the resources and
	 * is not read again.
	 */
	public CategorizedPagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagedView, defStyle, 0);
		pageMarginTop = a.getDimensionPixelSize(2, 0);
		pageMarginPx = a.getDimensionPixelSize(1, 0);
		pageIndicatorId = a.getResourceId(0, -1);
		a.recycle();

		setHapticFeedbackEnabled(false);
		rightToLeft = DisplayUtils.isRtl(getResources());
		init();
	}

	public CategorizedPagedView(Context context) {
		this(context, null);
	}

	public CategorizedPagedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Initializes various states for this view.
	 */
	protected void init() {
		scroller = new PageScroller(getContext());
		setDefaultInterpolator(new EaseOutQuintInterpolator());
		// Registers this view as its own hierarchy listener, so adding and removing pages keeps
		// the indicator markers and the free-scroll bounds current.
		previousPage = currentPage;
		currentPage = 0;
		centerVertically = true;

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledPagingTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		density = getResources().getDisplayMetrics().density;

		fastFlingVelocity = (int) (500 * density);
		slowFlingVelocity = (int) (250 * density);
		pageSnapVelocity = (int) (1500 * density);

		setOnHierarchyChangeListener(this);
		// Drawing must stay enabled because draw renders the overscroll edge glows.
		setWillNotDraw(false);
	}

	/**
	 * The interpolator is kept so that snaps which pass a custom interpolator can restore the
	 * default afterwards.
	 */
	protected void setDefaultInterpolator(Interpolator interpolator) {
		scrollInterpolator = interpolator;
		scroller.setInterpolator(scrollInterpolator);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.d("CategorizedPagedView", "onAttachedToWindow");
		// Attaching rebuilds the indicator markers, because onDetachedFromWindow drops the
		// indicator.
		setupPageIndicator();
	}

	/**
	 * Builds the indicator only once per attach, while pageIndicator is null. It expects the
	 * indicator in the grandparent and each page to be a FrameLayout whose first child is an
	 * AllAppsRecyclerView. Markers are labelled with the group name in the current locale's
	 * language, and pages added later get markers from onChildViewAdded.
	 */
	public void setupPageIndicator() {
		ViewGroup parent = (ViewGroup) ((ViewGroup) getParent()).getParent();

		if (pageIndicator == null && pageIndicatorId > -1) {
			pageIndicator = (CategorizedPageIndicator) parent.findViewById(pageIndicatorId);
			pageIndicator.setCategorizedPagedView(this);

			// Clears any old markers first, so the markers match the current children one for one.
			pageIndicator.removeAllMarkers(true);

			// wire in all of the pages we have so far, the rest will be added via
			// onChildViewAdded
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int i = 0; i < getChildCount(); ++i) {
				AllAppsRecyclerView currentView = (AllAppsRecyclerView) ((FrameLayout) this.getChildAt(i)).getChildAt(0);
				Log.d("CategorizedPagedView", " groupName" + currentView.getApps()
						.getGroupName(currentView.getGroupId(), getContext().getResources().getConfiguration().locale.getLanguage()));
				arrayList.add(currentView.getApps()
						.getGroupName(currentView.getGroupId(), getContext().getResources().getConfiguration().locale.getLanguage()));
			}
			// All markers are added at once and in child order, so marker index equals page index.
			pageIndicator.addMarkers(arrayList, true);
			pageIndicator.setContentDescription(getPageIndicatorDescription());
		}
	}

	protected String getPageIndicatorDescription() {
		return getCurrentPageDescription();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.d("CategorizedPagedView", "onDetachedFromWindow");
		// Detaching clears markers and scroll listeners and forgets the indicator, so the next
		// attach builds it again from the current pages.
		if (pageIndicator != null) {
			pageIndicator.removeAllMarkers(false);
		}
		clearScrollListeners();
		pageIndicator = null;
	}

	/**
	 * Maps a point in the given view's coordinate space into its parent's
	 * coordinate space.
	 * 
	 * @return A float array containing the transformed coordinates.
	 */
	private float[] mapPointToParent(View view, float x, float y) {
		// Applies the view's transform (scale, rotation, translation) and then its position. For a
		// view at left 100 with no transform, (10, 20) maps to (110, 20).
		tempPoint[0] = x;
		tempPoint[1] = y;
		view.getMatrix().mapPoints(tempPoint);
		tempPoint[0] += view.getLeft();
		tempPoint[1] += view.getTop();
		return tempPoint;
	}

	/**
	 * Maps a point in the parent's coordinate space into the given view's
	 * coordinate space.
	 * 
	 * @return A float array containing the transformed coordinates.
	 */
	private float[] mapPointFromParent(View view, float x, float y) {
		// Undoes mapPointToParent: it subtracts the view's position, then applies the inverted
		// transform matrix.
		tempPoint[0] = x - view.getLeft();
		tempPoint[1] = y - view.getTop();
		view.getMatrix().invert(inverseMatrix);
		inverseMatrix.mapPoints(tempPoint);
		return tempPoint;
	}

	/**
	 * Keeps the hover view under the finger. The translation adds the finger's travel since touch
	 * down and the scroll change since touch down, then corrects for any move of the view's left
	 * edge since hoverOffsetX was taken.
	 */
	private void updateHoverTranslation() {
		if (hoverView != null) {
			// Handle translations
			float newTransX = (lastTouchX - downX) + (getScrollX() - downScrollX) + (hoverOffsetX - hoverView.getLeft());
			float newTransY = (lastTouchY - downY);
			hoverView.setTranslationX(newTransX);
			hoverView.setTranslationY(newTransY);
		}
	}

	@Override
	public void setScaleX(float scaleX) {
		// A new scale changes how the stored parent point maps into this view, so the last touch
		// point is mapped again and the hover view re-placed.
		super.setScaleX(scaleX);
		if (isHoverActive(true)) {
			float[] hoverXY = mapPointFromParent(this, hoverStartX, hoverStartY);
			lastTouchX = hoverXY[0];
			lastTouchY = hoverXY[1];
			updateHoverTranslation();
		}
	}

	int getViewportWidth() {
		return viewport.width();
	}

	int getViewportHeight() {
		return viewport.height();
	}

	/**
	 * The viewport is centered in the measured size. With a measured width of 2160 and a viewport
	 * width of 1080 the offset is 540.
	 */
	int getViewportOffsetX() {
		return (getMeasuredWidth() - getViewportWidth()) / 2;
	}

	int getViewportOffsetY() {
		return (getMeasuredHeight() - getViewportHeight()) / 2;
	}

	void setPageIndicator(CategorizedPageIndicator indicator) {
		if (pageIndicator != null) {
			pageIndicator.removeAllMarkers(false);
		}
		pageIndicator = indicator;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * A page that is being scrolled to counts as the next page even before the animation ends.
	 */
	int getNextPage() {
		return (nextPageOverride != -1) ? nextPageOverride : currentPage;
	}

	public int getPageCount() {
		return getChildCount();
	}

	public View getPageAt(int index) {
		return getChildAt(index);
	}

	protected int mapPageIndex(int i) {
		return i;
	}

	/**
	 * Sets the scroller's final X as well as the scroll, so that a later DOWN, which compares the
	 * scroller's final and current X, sees no scroll in progress.
	 */
	protected void scrollToCurrentPage() {
		int start = 0;
		if (0 <= currentPage && currentPage < getPageCount()) {
			start = this.getChildOffset(currentPage);
		}
		scrollTo(start, 0);
		scroller.setFinalX(start);
		cancelPendingPage();
	}

	/**
	 * The scroller stops where it is. The scroll target is kept unless resetPageOverride is true.
	 */
	private void abortScroll(boolean resetPageOverride) {
		scroller.abortAnimation();
		if (resetPageOverride) {
			nextPageOverride = -1;
		}
	}

	private void cancelPendingPage() {
		// Remove any scroller offsets
		scroller.forceFinished(true);
		nextPageOverride = -1;
	}

	/**
	 * In free scroll mode the page range is applied first, then the index is clamped to the
	 * children. With 5 pages, 7 becomes 4 and -2 becomes 0.
	 */
	private int clampPageIndex(int index) {
		if (freeScroll) {
			getPageRange(pageRange);
			index = Math.max(pageRange[0], Math.min(index, pageRange[1]));
		}
		return Math.max(0, Math.min(index, getPageCount() - 1));
	}

	/**
	 * With a velocity, the duration is 4 × 1000 × eased distance / |velocity|, capped at 600 ms.
	 * For a 540 px move on a 1080 px page at 2000 px/s, the ratio is 0.5, easing 0 and the eased
	 * distance 540, giving 1080 ms, capped to 600. Without velocity it is (1 + ratio) × 100, so
	 * 150 ms.
	 */
	private int computeSnapDuration(int distancePixels, int velocity, int clientWidth) {
		final float distanceRatio = Math.abs(distancePixels) * 1.0f / clientWidth;
		int durationHalf = clientWidth / 2;
		float swipeEcasing = computeSwipeEasing(Math.min(1.0f, distanceRatio));
		float distanceInfluenceForSnapDuration = durationHalf + durationHalf * swipeEcasing;
		int duration = 0;

		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs(distanceInfluenceForSnapDuration / velocity));
		} else {
			int durationFactor = (int) ((1 + Math.abs(distancePixels) / (clientWidth * 1.0f)) * 100);
			duration = durationFactor;
		}
		return Math.min(duration, 600);
	}

	/**
	 * This method will animate scrolling from the current scroll position to
	 * the given position.
	 * 
	 * @param dx
	 *            The X position you'd like to scroll to.
	 */
	private void animateScrollTo(int dx, int toY, int vel) {
		// Takes the target X, not a delta, and turns it into a delta from the current scroll.
		if (getChildCount() == 0) {
			return;
		}

		int sx = getScrollX();
		int sy = getScrollY();
		dx = dx - sx;
		int duration = computeSnapDuration(dx, vel, this.getClientWidth());
		scroller.startScroll(sx, sy, dx, toY - sy, duration);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	/**
	 * With no pages it logs and returns. Out-of-range pages are clamped. Before the first layout
	 * only the index is stored, because child offsets are not known yet; onLayout then scrolls
	 * there.
	 */
	void updateCurrentPage(int page, boolean animate, boolean force, int velocity) {
		final int pageCount = getChildCount();
		if (pageCount <= 0) {
			Log.i("CategorizedPagedView", " Zero view attached to the viewgroup returning without setting currentpage");
			return;
		}
		if (!force && currentPage == page) {
			return;
		}
		if (page < 0) {
			page = 0;
		} else if (page >= getChildCount()) {
			page = getChildCount() - 1;
		}
		if (firstLayout) {
			previousPage = currentPage;
			currentPage = page;
			requestLayout();
		} else {
			scrollToPage(page, animate, velocity);
		}
	}

	/**
	 * Places the page at page × client width. A non-animated move aborts the scroller first and
	 * notifies the scroll listeners at once.
	 */
	private void scrollToPage(int page, boolean animate, int velocity) {
		int newX = page * getClientWidth();
		if (animate) {
			animateScrollTo(newX, 0, velocity);
		} else {
			syncScroller(false);
			scrollTo(newX, 0);
			updateScrollPosition(newX);
		}
	}

	/**
	 * Moves to a page at once. It cancels any running animation, clamps the index, scrolls there
	 * and runs onPageChanged even when the page does not change.
	 */
	public void setCurrentPage(int currentPage) {
		if (!scroller.isFinished()) {
			abortScroll(true);
		}

		if (getChildCount() == 0) {
			return;
		}

		updateCurrentPage(currentPage, firstLayout ? false : true, false, 0);

		// Marks the data as changed so the next draw calls screenScrolled even if the screen
		// center did not move.
		dataChanged = true;
		previousPage = this.currentPage;
		this.currentPage = clampPageIndex(currentPage);
		scrollToCurrentPage();
		// Passing false to forceFinished marks the scroller as not finished, although no animation
		// is running.
		scroller.forceFinished(false);
		onPageChanged();

		invalidate();
	}

	/**
	 * Runs off the UI thread and adds one left or right swipe to the group's row, keyed by group
	 * id. A zero delta adds nothing. A missing row is inserted with the new counts; otherwise the
	 * stored counts are added. For a delta of -1 with stored counts 4 and 2, the row becomes 5 and
	 * 2.
	 */
	private void updateSwipeCount(final int pageDelta, final int groupId) {
		int swipeLeft = 0;
		int swipeRight = 0;
		if (pageDelta < 0) {
			swipeLeft++;
		} else if (pageDelta > 0) {
			swipeRight++;
		}
		ContentResolver resolver = Workspace.getLauncher().getContentResolver();

		Cursor cursor = resolver.query(LauncherContract.Swipes.CONTENT_URI, null,
				"_id = ?", new String[] { String.valueOf(groupId) }, null);
		if (cursor != null) {

			ContentValues values = new ContentValues();
			int leftSwipeCountColumnIndex = cursor.getColumnIndexOrThrow("leftswipecount");
			int rightSwipeCountColumnIndex = cursor.getColumnIndexOrThrow("rightswipecount");
			// The query matches on _id, so at most one row is expected. The loop would add up the
			// counts of all rows returned.
			if (cursor.getCount() == 0) {
				values.put("_id", groupId);
				values.put("leftswipecount", swipeLeft);
				values.put("rightswipecount", swipeRight);
				resolver.insert(LauncherContract.Swipes.CONTENT_URI, values);
			} else {
				while (cursor.moveToNext()) {
					swipeLeft += cursor.getInt(leftSwipeCountColumnIndex);
					swipeRight += cursor.getInt(rightSwipeCountColumnIndex);
				}
				values.put("leftswipecount", swipeLeft);
				values.put("rightswipecount", swipeRight);
				resolver.update(LauncherContract.Swipes.CONTENT_URI, values, "_id = ?",
						new String[] { String.valueOf(groupId) });
			}
			cursor.close();
		}
	}

	/**
	 * Runs on every committed page change. It saves the swipe direction on a background thread,
	 * notifies the selection listener, requests ad slots for the new page, reports dwell time for
	 * the page left and refreshes the indicator.
	 */
	protected void onPageChanged() {
		int pageDelta = currentPage - previousPage;
		// save it in database
		final AllAppsRecyclerView groupView = (AllAppsRecyclerView) ((ViewGroup) getPageAt(currentPage)).getChildAt(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The class lock serializes swipe updates from overlapping page changes, so
					// two read-then-write passes do not interleave and lose a count.
					synchronized (CategorizedPagedView.class) {
						updateSwipeCount(pageDelta, groupView.getGroupId().intValue());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		if (pageSelectedListener != null) {
			pageSelectedListener.onPageSelected(getPageAt(getNextPage()), getNextPage());
		}
		if (currentPage != previousPage) {
			// record the slots of the new page and the dwell time of the previous page
			long updateTime = System.currentTimeMillis();
			if (getPageAt(currentPage) != null && ConfigManager.from(getContext()).isEnabled()
					&& ((ViewGroup) getPageAt(currentPage)).getChildAt(0) != null) {
				AllAppsRecyclerView pageRecycler = ((AllAppsRecyclerView) ((ViewGroup) getPageAt(currentPage)).getChildAt(0));
				if(pageRecycler.getSlots() != null) {
					// Builds slot requests only for slots with room left. Banner slots clear
					// earlier requests and ask for their remaining capacity under their key plus a
					// fixed suffix. Sponsored app slots always ask for 6.
					Map < String, Integer > slotRequests = new HashMap < String, Integer > ();
					for (AppSlotManager slot : pageRecycler.getSlots()) {
						if (slot.remainingCapacity() > 0) {
							if (slot instanceof BannerAdSlot) {
								((BannerAdSlot) slot).clearRequestedAds();
								slotRequests.put(slot.slotKey() + "SGP", slot.remainingCapacity());
							} else if (slot instanceof SponsoredAppSlot) {
								slotRequests.put(slot.slotKey(), 6);
							}
						}
					}
					Workspace.getLauncher().logSlots(slotRequests, groupView.getGroupId().toString() + "S7");
					AdCache2.getInstance(getContext().getApplicationContext()).saveLoadRequest(getContext().getPackageName(), "100", slotRequests, new ListUpdateHandler(), ConfigManager.from(getContext()).getLoadRequestConfig());
				}
			}
			// Reports the page left only when the time on it exceeded the configured dwell
			// threshold. The timestamp is then reset, so each page's dwell is measured from the
			// change that showed it.
			if ((updateTime - getTimeStamp()) > ConfigManager.from(getContext()).getDwellThreshold() && getPageAt(previousPage) != null
					&& ((ViewGroup) getPageAt(previousPage)).getChildAt(0) != null) {
				((AllAppsRecyclerView) ((ViewGroup) getPageAt(previousPage)).getChildAt(0)).reportPageDwell(updateTime, (updateTime- getTimeStamp()), ConfigManager.from(getContext()).getDwellThreshold());
			}
			setTimeStamp(updateTime);
		}
		updatePageIndicator();
	}

	/**
	 * Updates the indicator description every time. While a hover reorder is active the active
	 * marker is not moved, so it does not jump with the dragged page.
	 */
	private void updatePageIndicator() {
		// Update the page indicator (when we aren't reordering)
		if (pageIndicator != null) {
			pageIndicator.setContentDescription(getPageIndicatorDescription());
			if (!isHoverActive(false)) {
				pageIndicator.setActiveMarker(getNextPage());
			}
		}
	}

	/**
	 * The interacting flag pairs onInteractionStart with endInteraction, so each hook fires once
	 * per gesture or animation however often it is called.
	 */
	protected void onInteractionStart() {
		if (!interacting) {
			interacting = true;
			onPageBeginMoving();
		}
	}

	protected void endInteraction() {
		if (interacting) {
			interacting = false;
			onPageEndMoving();
		}
	}

	protected void onPageBeginMoving() {
	}

	protected void onPageEndMoving() {
		// Clears overscroll state so the next drag past an edge starts a fresh pull.
		overscrolling = false;
	}

	/**
	 * The listener is also set on every existing page, so long presses on pages reach it.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		longClickListener = l;
		int count = getPageCount();
		for (int i = 0; i < count; i++) {
			getPageAt(i).setOnLongClickListener(l);
		}
		super.setOnLongClickListener(l);
	}

	/**
	 * Subclasses fill range[0] and range[1] with the top and bottom of the visible area, which
	 * sets the size and position of the edge glows.
	 */
	protected abstract void computeVisibleBounds(int[] range);

	/**
	 * Width available to pages: the measured width minus horizontal padding.
	 */
	private int getClientWidth() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * Register a Listener that will be notified of any scroll events within
	 * this view.
	 * 
	 * @param listener
	 *            The listener that will obtain scroll events.
	 */
	public void addScrollListener(CategorizedPagedView.PageScrollListener listener) {
		if (scrollListeners == null) {
			scrollListeners = new ArrayList<CategorizedPagedView.PageScrollListener>();
		}
		scrollListeners.add(listener);
	}

	/**
	 * Remove all PageScrollListeners.
	 */
	public void clearScrollListeners() {
		if (scrollListeners != null) {
			scrollListeners.clear();
		}
	}

	/**
	 * Return a PageInfo describing the page we are currently scrolled to .
	 */
	private PageInfo getPageInfoAtScroll() {
		int clientWidth = this.getClientWidth();
		float currentPage = clientWidth > 0 ? (float) getScrollX() / clientWidth : 0f;
		boolean first = true;
		float currentOffset = 0;
		float currentSize = 0;
		PageInfo lastLocated = null;
		PageInfo pi = new PageInfo();
		for (int i = 0; i < getChildCount(); i++) {
			currentOffset = currentOffset + currentSize + 0;
			pi.index = i;
			pi.size = 1f;
			pi.offset = currentOffset;
			float right = pi.size + currentOffset + 0;
			if (!first && !(currentPage >= currentOffset)) {
				return lastLocated;
			}
			if (currentPage < right || i == getChildCount() - 1) {
				return pi;
			}
			first = false;
			currentSize = pi.size;
			lastLocated = pi;
		}

		return lastLocated;
	}

	/**
	 * Dispatch scrolled events described as floating point page indexes and how
	 * much the views should be offset by.
	 */
	protected void dispatchPageScrolled(int currentPage, float offset, int offsetPixels) {
		// Subclasses that override this must call super, because the flag set here is checked by
		// updateScrollPosition.
		notifyPageScrolled(currentPage, offset, offsetPixels);
		onPageScrolledCalled = true;
	}

	/**
	 * Listeners are called in this order: primary, then the registered list in order of addition,
	 * then extra. Null entries in the list are skipped.
	 */
	private void notifyPageScrolled(int currentPage, float offset, int offsetPixels) {
		if (primaryScrollListener != null) {
			primaryScrollListener.onPageScrolled(currentPage, offset, offsetPixels);
		}
		if (scrollListeners != null) {
			int count = scrollListeners.size();
			for (int i = 0; i < count; i++) {
				PageScrollListener listener = scrollListeners.get(i);
				if (listener != null) {
					listener.onPageScrolled(currentPage, offset, offsetPixels);
				}
			}
		}
		if (extraScrollListener != null) {
			extraScrollListener.onPageScrolled(currentPage, offset, offsetPixels);
		}
	}

	/**
	 * Turns a scroll X into a page and fraction and notifies listeners. For scrollX 1620 at width
	 * 1080 this gives page 1, offset 0.5 and 540 pixels. With no pages it sends (0, 0, 0) and
	 * returns false, which advanceScroll uses to stop the scroller.
	 */
	private boolean updateScrollPosition(int scrollX) {
		if (getChildCount() == 0) {
			onPageScrolledCalled = false;
			dispatchPageScrolled(0, 0f, 0);
			if (!onPageScrolledCalled) {
				throw new IllegalStateException("onPageScrolled did not call superclass implementation");
			}
			return false;
		} else {

			PageInfo pageInfo = getPageInfoAtScroll();
			int clientWidth = getClientWidth();
			int page = pageInfo.index;
			float offset = ((float) scrollX / clientWidth - pageInfo.offset) / pageInfo.size;
			int offsetPixels = (int) (clientWidth * offset);
			onPageScrolledCalled = false;
			dispatchPageScrolled(page, offset, offsetPixels);
			if (!onPageScrolledCalled) {
				throw new IllegalStateException("onPageScrolled did not call superclass implementation");
			}
			return true;
		}
	}

	/**
	 * Scrolls by the finger's travel, clamped between page 0 and the last page at width × (count -
	 * 1). The fraction lost to the integer scroll is added back to lastTouchX: with lastTouchX
	 * 100, x 90.4 and scroll 500, the new scroll is 509 and lastTouchX becomes 91.0.
	 */
	private void scrollByDelta(float x) {
		final float deltaX = lastTouchX - x;
		lastTouchX = x;
		float newScrollX = getScrollX() + deltaX;
		final int width = getClientWidth();
		final float leftWidth = width * 0f;
		final float rightWidth = (float) width * (getChildCount() - 1);
		if (newScrollX < leftWidth) {
			newScrollX = leftWidth;
		} else if (newScrollX > rightWidth) {
			newScrollX = rightWidth;
		}
		lastTouchX += newScrollX - (int) newScrollX;
		scrollTo((int) newScrollX, getScrollY());
		updateScrollPosition((int) newScrollX);

	}

	@Override
	public void scrollTo(int scrollX, int scrollY) {
		if (freeScroll) {
			if (!scroller.isFinished()) {
				if (scrollX > maxFreeScroll || scrollX < minFreeScroll) {
					cancelPendingPage();
				}
			}
			scrollX = Math.max(Math.min(scrollX, maxFreeScroll), minFreeScroll);
		}

		boolean isXBeforeFirstPage = rightToLeft ? (scrollX > maxScrollX) : (scrollX < 0);
		boolean isXAfterLastPage = rightToLeft ? (scrollX < 0) : (scrollX > maxScrollX);
		if (isXBeforeFirstPage) {
			super.scrollTo(rightToLeft ? maxScrollX : 0, scrollY);
			if (enableOverscroll) {
				overscrolling = true;
				if (rightToLeft) {
					overscroll(scrollX - maxScrollX);
				} else {
					overscroll(scrollX);
				}
			}
		} else if (isXAfterLastPage) {
			super.scrollTo(rightToLeft ? 0 : maxScrollX, scrollY);
			if (enableOverscroll) {
				overscrolling = true;
				if (rightToLeft) {
					overscroll(scrollX);
				} else {
					overscroll(scrollX - maxScrollX);
				}
			}
		} else {
			// Returning inside the bounds sends a zero overscroll once and clears the flag.
			if (overscrolling) {
				overscroll(0);
				overscrolling = false;
			}
			super.scrollTo(scrollX, scrollY);
		}

		// Records the requested X, not the clamped one, along with the frame time.
		scrollPosition = scrollX;
		lastFrameTime = System.nanoTime() / 1e9f;

		// During a hover drag a scroll moves the content under the finger, so the hover view is
		// placed again from its fixed parent point.
		if (isHoverActive(true)) {
			float[] hoverXY = mapPointFromParent(this, hoverStartX, hoverStartY);
			lastTouchX = hoverXY[0];
			lastTouchY = hoverXY[1];
			updateHoverTranslation();
		}

	}

	/**
	 * Sends a scroll accessibility event if accessibility is enabled and a
	 * page change is pending.
	 */
	private void sendScrollAccessibilityEvent() {
		AccessibilityManager accessibilityManager = (AccessibilityManager) getContext()
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (accessibilityManager.isEnabled()) {
			if (currentPage != getNextPage()) {
				AccessibilityEvent ev = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
				ev.setScrollable(true);
				ev.setScrollX(getScrollX());
				ev.setScrollY(getScrollY());
				ev.setMaxScrollX(maxScrollX);
				ev.setMaxScrollY(0);
				sendAccessibilityEventUnchecked(ev);
			}
		}
	}

	/**
	 * Stops the animation at its current point and moves the view there, notifying listeners only
	 * if X changed.
	 */
	private void syncScroller(boolean sendScrollAccessibilityEvent) {
		scroller.abortAnimation();
		final int oldX = getScrollX();
		final int oldY = getScrollY();
		final int x = scroller.getCurrX();
		final int y = scroller.getCurrY();
		if (oldX != x || oldY != y) {
			scrollTo(x, y);
			if (x != oldX) {
				updateScrollPosition(x);
			}
		}
	}

	/**
	 * Returns true while there is work to do. While the scroller runs it applies the scroller
	 * position; in free scroll mode that position is in scaled pixels and is divided by scaleX.
	 * Once it stops with a target pending, it commits the target as the page, fires onPageChanged
	 * and ends the interaction unless a drag is in progress.
	 */
	protected boolean advanceScroll() {
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			float ds = 1f;
			if (freeScroll) {
				// In free scroll mode the scroller works in scaled pixels
				ds = getScaleX();
			}
			float x = scroller.getCurrX();
			int newScrollX = (int) (x * (1f / ds));
			scrollTo(newScrollX, scroller.getCurrY());
			// With no pages left the scroll is stopped and reset to X 0.
			if (!updateScrollPosition(newScrollX)) {
				scroller.abortAnimation();
				scrollTo(0, scroller.getCurrY());
			}

			invalidate();
			return true;
		} else if (nextPageOverride != -1) {
			sendScrollAccessibilityEvent();
			previousPage = currentPage;
			currentPage = clampPageIndex(nextPageOverride);
			nextPageOverride = -1;
			onPageChanged();
			syncScroller(true);
			AccessibilityManager accessibilityManager = (AccessibilityManager) getContext()
					.getSystemService(Context.ACCESSIBILITY_SERVICE);
			if (touchMode == 0) {
				endInteraction();
			}
			// A settled snap is one of the two animations endReorder waits for.
			onReorderAnimationDone();
			// Send an accessibility event to announce the context change
			if (accessibilityManager.isEnabled()) {
				announceForAccessibility(getCurrentPageDescription());
			}
			return true;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		advanceScroll();
	}

	/**
	 * Creates the LayoutParams here so as not to expose the LayoutParams class
	 * to subclasses.
	 */
	public LayoutParams createLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	protected LayoutParams createDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Pages must carry this class's LayoutParams because measure and layout cast to it. Other
	 * params are replaced through generateLayoutParams.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	public int getNormalChildHeight() {
		return normalChildHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = getChildCount();
		if (childCount == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// When scaling is on, the content is twice the larger screen dimension, insets included,
		// divided by scaleFactor.
		int originalSize = Math.max(metrics.widthPixels + insets.left + insets.right, metrics.heightPixels + insets.top + insets.bottom);
		int horizontalViewportSize = (int) (originalSize * 2f);
		int verticalViewportSize = (int) (originalSize * 2f);
		int contentWidth = useScaleFactor ? (int) (horizontalViewportSize / scaleFactor) : widthSize;
		int contentHeight = useScaleFactor ? (int) (verticalViewportSize / scaleFactor) : heightSize;
		// The viewport is set before the early return, so getViewportWidth is valid even when the
		// measure spec is unspecified.
		viewport.set(0, 0, widthSize, heightSize);
		// Return early if we aren't given a proper dimension
		if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Measure
		if (widthSize > 0 && heightSize > 0) {
			final int verticalPadding = getPaddingTop() + getPaddingBottom();
			final int horizontalPadding = getPaddingLeft() + getPaddingRight();
			int referenceChildWidth = 0;
			lastMeasuredHeight = heightSize;
			childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = getPageAt(i);
				if (child.getVisibility() != View.GONE) {
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					int childWidthSize;
					int childHeightSize;
					int childWidthMode;
					int childHeightMode;

					if (!lp.fullWidth) {
						childWidthMode = lp.width == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
						childHeightMode = lp.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
						childWidthSize = getViewportWidth() - horizontalPadding - insets.left - insets.right;
						childHeightSize = getViewportHeight() - verticalPadding - insets.top - insets.bottom;
						normalChildHeight = childHeightSize;
					} else { 
						// Full width pages are measured exactly
						childWidthMode = MeasureSpec.EXACTLY;
						childHeightMode = MeasureSpec.EXACTLY;
						childWidthSize = getViewportWidth() - insets.left - insets.right;
						childHeightSize = getViewportHeight();
					}

					// referenceChildWidth takes the first visible page's width and is not read
					// after that.
					if (referenceChildWidth == 0) {
						referenceChildWidth = childWidthSize;
					}

					final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode);
					final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
					child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

				}
			}
			setMeasuredDimension(contentWidth, contentHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() == 0) {
			return;
		}
		final int childCount = getChildCount();

		int offsetX = getViewportOffsetX();
		int offsetY = getViewportOffsetY();
		viewport.offset(offsetX, offsetY);

		final int startIndex = rightToLeft ? childCount - 1 : 0;
		final int endIndex = rightToLeft ? -1 : childCount;
		final int delta = rightToLeft ? -1 : 1;
		final int verticalPadding = getPaddingTop() + getPaddingBottom();
		// The starting left edge skips padding unless the first page in layout order is fullWidth.
		final LayoutParams lp = (LayoutParams) getChildAt(startIndex).getLayoutParams();
		int childLeft = offsetX + (lp.fullWidth ? 0 : getPaddingLeft());
		if (childOffsets == null || childCount != lastChildCount) {
			childOffsets = new int[childCount];
		}

		for (int i = startIndex; i != endIndex; i += delta) {
			final View child = getPageAt(i);
			if (child.getVisibility() != View.GONE) {
				final LayoutParams clp = (LayoutParams) child.getLayoutParams();
				int childTop;
				if (clp.fullWidth) {
					childTop = offsetY;
				} else {
					childTop = offsetY + getPaddingTop() + insets.top;
					if (centerVertically) {
						// The page is centered in the space left after padding and insets. A 1500
						// px page in 1731 px of space starts 115 px lower.
						childTop += (getViewportHeight() - insets.top - insets.bottom - verticalPadding - child.getMeasuredHeight()) / 2;
					}
				}
				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();
				child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + childHeight);

				final int paddingLeft = clp.fullWidth ? 0 : getPaddingLeft();
				// A page's scroll offset is its left edge less padding and the viewport offset, so
				// scrolling to it puts the page at the viewport's left.
				childOffsets[i] = childLeft - paddingLeft - offsetX;
				int pageGap = pageSpacing;

				int nextIndex = i + delta;
				LayoutParams nlp = null;
				if (nextIndex != endIndex) {
					nlp = (LayoutParams) getPageAt(nextIndex).getLayoutParams();
				}
				// Full width pages are treated as pages that are padded on
				// both sides
				if (clp.fullWidth) {
					pageGap = getPaddingLeft();
				} else if (nlp != null && nlp.fullWidth) {
					pageGap = getPaddingRight();
				}
				childLeft += childWidth + pageGap + getChildGap();
			}
		}

		final LayoutTransition layoutTransition = getLayoutTransition();
		final boolean isTransitioning = layoutTransition != null && layoutTransition.isRunning();

		// While a layout transition runs, children are still moving, so maxScrollX is computed
		// only after the last transition ends.
		if (isTransitioning) {
			layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
				@Override
				public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
				}

				@Override
				public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
					if (!transition.isRunning()) {
						transition.removeTransitionListener(this);
						updateMaxScroll();
					}
				}
			});
		} else {
			updateMaxScroll();
		}

		// Scrolls to the page chosen before the first layout, now that offsets exist.
		if (firstLayout && currentPage >= 0 && currentPage < childCount) {
			scrollToCurrentPage();
			firstLayout = false;
		}
		// This ensures that when children are added or removed destructively, the
		// scroll will be adjusted properly as well
		if (scroller.isFinished() && lastChildCount != childCount) {
			// pendingPage -1001 means no page is pending. Otherwise that page wins over the scroll
			// target.
			if (pendingPage != -1001) {
				setCurrentPage(pendingPage);
				pendingPage = -1001;
			} else {
				setCurrentPage(getNextPage());
			}
		}

		lastChildCount = childCount;

		if (isHoverActive(true)) {
			updateHoverTranslation();
		}
	}

	protected int getChildGap() {
		return 0;
	}
	
	/**
	 * In right-to-left mode page 0 is rightmost, so its offset is the largest scroll.
	 */
	void updateMaxScroll() {
		int maxFrom = getChildCount();
		if (maxFrom > 0) {
			maxScrollX = getChildOffset(rightToLeft ? 0 : maxFrom - 1);
		} else {
			maxScrollX = 0;
		}
	}

	/**
	 * Sets the spacing between pages
	 */
	public void setPageSpacing(int pageSpacing) {
		this.pageSpacing = pageSpacing;
		// request a layout
		requestLayout();
	}

	/**
	 * Called before drawing when the screen center or the data has changed.
	 */
	protected void screenScrolled(int screenCenter) {
	}

	/**
	 * A marker is inserted at the new page's index. While a hover reorder is active the remove and
	 * add are a move, so markers stay as they are.
	 */
	@Override
	public void onChildViewAdded(View parent, View child) {
		Log.d("CategorizedPagedView", "onChildViewAdded");
		if (pageIndicator != null && !isHoverActive(false)) {
			int pageIndex = indexOfChild(child);
			AllAppsRecyclerView currentView = (AllAppsRecyclerView) ((FrameLayout) child).getChildAt(0);
			pageIndicator.addMarker(pageIndex, currentView.getApps().getGroupName(currentView.getGroupId(), getContext().getResources().getConfiguration().locale.getLanguage()), true);
		}
		dataChanged = true;
		updateFreeScrollBounds();
		invalidate();
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		dataChanged = true;
		updateFreeScrollBounds();
		invalidate();
	}

	/**
	 * The matching removal for onChildViewAdded. It is skipped during a hover reorder for the same
	 * reason.
	 */
	private void notifyPageRemoved(int index) {
		if (pageIndicator != null && !isHoverActive(false)) {
			pageIndicator.removeMarker(index, true);
		}
	}

	@Override
	public void removeView(View view) {
		notifyPageRemoved(indexOfChild(view));
		super.removeView(view);
	}

	@Override
	public void removeViewInLayout(View view) {
		notifyPageRemoved(indexOfChild(view));
		super.removeViewInLayout(view);
	}

	@Override
	public void removeViewAt(int index) {
		notifyPageRemoved(index);
		super.removeViewAt(index);
	}

	@Override
	public void removeAllViewsInLayout() {
		Log.d("CategorizedPagedView", "removeAllViewsInLayout");
		if (pageIndicator != null) {
			pageIndicator.removeAllMarkers(true);
		}
		super.removeAllViewsInLayout();
	}

	/**
	 * Offset of a page's left edge from the viewport, or 0 for an index out of range.
	 */
	protected int getPageOffset(int index) {
		if (index >= 0 && index <= getChildCount() - 1) {
			return getPageAt(index).getLeft() - getViewportOffsetX();
		} else {
			return 0;
		}
	}

	/**
	 * Fills range with the first and last page index
	 */
	protected void getPageRange(int[] range) {
		int start = 0;
		int end = Math.max(0, getChildCount() - 1);
		range[0] = start;
		range[1] = end;
	}

	/**
	 * Given the scroll offsets, find the range of pages which are visible and
	 * fill out range with the start and end values.
	 */
	protected void computeVisiblePageRange(int[] range) {
		final int childCount = getChildCount();
		tempOffset[0] = tempOffset[1] = 0;
		range[0] = -1;
		range[1] = -1;

		if (childCount > 0) {
			int screenStart = getViewportWidth();
			int screenEnd = 0;
			int size = getChildCount();
			int end = 0;
			for (int i = 0; i < size; ++i) {
				View layout = getPageAt(i);
				tempOffset[0] = 0;
				DisplayUtils.getDescendantCoordRelativeToParent(layout, this, tempOffset, false);
				if (tempOffset[0] > screenStart) {
					if (range[0] != -1) {
						break;
					}
					continue;
				}
				tempOffset[0] = layout.getMeasuredWidth();
				DisplayUtils.getDescendantCoordRelativeToParent(layout, this, tempOffset, false);
				if (tempOffset[0] < screenEnd) {
					if (range[0] != -1) {
						break;
					}
					continue;
				}
				end = i;
				if (range[0] < 0) {
					range[0] = end;
				}

			}
			range[1] = end;
		} else {
			range[0] = -1;
			range[1] = -1;
		}
	}

	protected boolean isPageVisible(View child) {
		return (child.getVisibility() == View.VISIBLE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final int pageCount = getChildCount();
		if (pageCount > 0) {
			int halfScreenSize = getViewportWidth() / 2;
			int screenCenter = getScrollX() + halfScreenSize;

			if (screenCenter != lastDrawCenter || dataChanged) {
				dataChanged = false;
				screenScrolled(screenCenter);
				lastDrawCenter = screenCenter;
			}

			computeVisiblePageRange(pageRange);
			final int leftScreen = pageRange[0];
			final int rightScreen = pageRange[1];

			if (leftScreen != -1 && rightScreen != -1) {
				final long drawingTime = getDrawingTime();

				canvas.save();
				// Clips to the visible rectangle in scrolled coordinates, so off-screen parts of
				// pages are not drawn.
				canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getRight() - getLeft(), getScrollY() + getBottom() - getTop());

				final int size = pageCount;
				for (int i = size - 1; i >= 0; i--) {
					final View v = getPageAt(i);
					if (v != hoverView && (forceDrawAll || ((leftScreen <= i && i <= rightScreen) && isPageVisible(v)))) {
						drawChild(canvas, v, drawingTime);
					}
				}

				if (hoverView != null) {
					drawChild(canvas, hoverView, drawingTime);
				}

				forceDrawAll = false;

				canvas.restore();
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Draw the overscroll glows over the children.
		if (getPageCount() > 0) {
			if (!leftEdgeEffect.isFinished()) {
				final int restoreCount = canvas.save();
				final Rect v = viewport;
				canvas.translate(v.left, v.top);
				canvas.rotate(270);
				computeVisibleBounds(tempOffset);
				canvas.translate(v.top - tempOffset[1], 0);
				leftEdgeEffect.setSize(tempOffset[1] - tempOffset[0], v.width());
				if (leftEdgeEffect.draw(canvas)) {
					postInvalidateOnAnimation();
				}
				canvas.restoreToCount(restoreCount);
			}

			if (!rightEdgeEffect.isFinished()) {
				final int restoreCount = canvas.save();
				final Rect v = viewport;
				// The right glow is moved to the last page in layout order, which in right-to-left
				// mode is page 0.
				canvas.translate(v.left + childOffsets[rightToLeft ? 0 : getPageCount() - 1], v.top);
				canvas.rotate(90);
				computeVisibleBounds(tempOffset);
				canvas.translate(tempOffset[0] - v.top, -v.width());
				rightEdgeEffect.setSize(tempOffset[1] - tempOffset[0], v.width());
				if (rightEdgeEffect.draw(canvas)) {
					postInvalidateOnAnimation();
				}
				canvas.restoreToCount(restoreCount);
			}
		}
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
		int page = indexOfChild(child);
		page = mapPageIndex(page);
		if (page != getCurrentPage() || !scroller.isFinished()) {
			snapToPage(page);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// Focus goes to the page being scrolled to, if any, so focus matches where the view will
		// settle.
		int page = nextPageOverride != -1 ? nextPageOverride : currentPage;
		View v = getPageAt(page);
		if (v != null) {
			return v.requestFocus(direction, previouslyFocusedRect);
		}
		return false;
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		if (direction == View.FOCUS_LEFT) {
			if (getCurrentPage() > 0) {
				snapToPage(getCurrentPage() - 1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (getCurrentPage() < getPageCount() - 1) {
				snapToPage(getCurrentPage() + 1);
				return true;
			}
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		if (currentPage >= 0 && currentPage < getPageCount()) {
			getPageAt(currentPage).addFocusables(views, direction, focusableMode);
		}
		if (direction == View.FOCUS_LEFT) {
			if (currentPage > 0) {
				getPageAt(currentPage - 1).addFocusables(views, direction, focusableMode);
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (currentPage < getPageCount() - 1) {
				getPageAt(currentPage + 1).addFocusables(views, direction, focusableMode);
			}
		}
	}

	/**
	 * If one of our descendant views decides that it could be focused now, only
	 * pass that along if it's on the current page.
	 */
	@Override
	public void focusableViewAvailable(View focused) {
		// Walks up from the focused view and passes it on only if it lies inside the current page.
		// It stops at this view or at a parent that is not a View.
		View current = getPageAt(currentPage);
		View v = focused;
		while (true) {
			if (v == current) {
				super.focusableViewAvailable(focused);
				return;
			}
			if (v == this) {
				return;
			}
			if (v.getParent() instanceof View) {
				v = (View) v.getParent();
			} else {
				return;
			}
		}
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		if (disallowIntercept) {
			// We need to make sure to cancel our long press if
			// a scrollable widget takes over touch events
			final View page = getPageAt(currentPage);
			page.cancelLongPress();
		}
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	/**
	 * Returns whether (x, y) lies within the viewport widened by half its width
	 * on each side.
	 */
	private boolean isInViewport(final int x, final int y) {
		tempRect.set(viewport.left - viewport.width() / 2, viewport.top, viewport.right + viewport.width() / 2, viewport.bottom);
		return tempRect.contains(x, y);
	}
	public boolean scrollable = true;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
      if (!scrollable)
            return false;
		// Velocity is tracked from the first event the parent sees, so a fling measured at UP
		// includes the motion before interception.
		trackVelocity(ev);

		if (getChildCount() <= 0) {
			return super.onInterceptTouchEvent(ev);
		}
		final int action = ev.getAction();

		// Keep intercepting while already scrolling
		if (action == MotionEvent.ACTION_MOVE &&
				touchMode == 1) {
			return true;
		}
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			final float x = ev.getX();
			final float y = ev.getY();

			downX = x;
			downY = y;
			downScrollX = getScrollX();
			lastTouchX = x;
			lastTouchY = y;
			float[] hoverStart = mapPointToParent(this, x, y);
			hoverStartX = hoverStart[0];
			hoverStartY = hoverStart[1];
			touchOffsetX = 0;
			totalMotion = 0;
			// Remember where the motion event started
			activePointerId = ev.getPointerId(0);
			// On the second case of the DOWN check, the pages are still moving well inside the
			// widened viewport, so the drag continues from the current scroll position.
			final int xDist = Math.abs(scroller.getFinalX() - scroller.getCurrX());
			final boolean finishedScrolling = scroller.isFinished() || (xDist < (touchSlop / 3));
			if (finishedScrolling) {
				touchMode = 0;
				if (!scroller.isFinished() && !freeScroll) {
					setCurrentPage(getNextPage());
					endInteraction();
				}
			} else if (isInViewport((int) downX, (int) downY)) {
				touchMode = 1;
			} else {
				touchMode = 0;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resetTouchState();
			break;
		case MotionEvent.ACTION_MOVE:
			if (activePointerId != -1) {
				handleTouchMove(ev);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			handlePointerUp(ev);
			releaseVelocityTracker();
			break;
		}

		return touchMode != 0;

	}

	protected void handleTouchMove(MotionEvent ev) {
		handleTouchMoveWithSlop(ev, 1f);
	}

	/**
	 * Starts a drag when the active pointer, still inside the widened viewport, has moved more
	 * than touchSlop × slopFactor from the last point. The scroll position is reset at that moment
	 * so the drag starts smoothly.
	 */
	protected void handleTouchMoveWithSlop(MotionEvent ev, float slopFactor) {
		final int pointerIndex = ev.findPointerIndex(activePointerId);
		if (pointerIndex == -1) {
			return;
		}
		final float x = ev.getX(pointerIndex);

		if (!isInViewport((int) x, (int) ev.getY(pointerIndex))) {
			return;
		}
		final int xDiff = (int) Math.abs(x - lastTouchX);
		final boolean xPaged = xDiff > Math.round(touchSlop * slopFactor);
		if (xPaged) {
			touchMode = 1;
			totalMotion += Math.abs(lastTouchX - x);
			lastTouchX = x;
			touchOffsetX = 0;
			scrollPosition = getViewportOffsetX() + getScrollX();
			lastFrameTime = System.nanoTime() / 1e9f;
			onTouchEnd();
			onInteractionStart();
		}
	}

	/**
	 * Returns 0 before layout or for an index out of range.
	 */
	public int getChildOffset(int index) {
		if (childOffsets != null && (index < childOffsets.length) && (index >= 0)) {
			return childOffsets[index];
		} else {
			return 0;
		}
	}

	/**
	 * The pull is the scroll excess as a fraction of viewport width. Negative values pull the left
	 * glow, positive the right, and zero does nothing.
	 */
	protected void applyOverscroll(float v) {
		float deltaX = v / getViewportWidth();
		if (deltaX < 0) {
			leftEdgeEffect.onPull(-deltaX);
		} else if (deltaX > 0) {
			rightEdgeEffect.onPull(deltaX);
		} else {
			return;
		}
		invalidate();
	}

	protected void overscroll(float scrollX) {
		applyOverscroll(scrollX);
	}

	public void enableFreeScroll() {
		setEnableFreeScroll(true);
	}

	/**
	 * The bounds are the offsets of the first and last pages in the range, swapped in
	 * right-to-left mode so that min stays below max.
	 */
	void updateFreeScrollBounds() {
		getPageRange(pageRange);
		if (rightToLeft) {
			minFreeScroll = this.getChildOffset(pageRange[1]);
			maxFreeScroll = this.getChildOffset(pageRange[0]);
		} else {
			minFreeScroll = this.getChildOffset(pageRange[0]);
			maxFreeScroll = this.getChildOffset(pageRange[1]);
		}
	}

	/**
	 * Turning free scroll on clamps the current page into the page range and turns overscroll off,
	 * since free scroll clamps the scroll itself.
	 */
	private void setEnableFreeScroll(boolean freeScroll) {
		this.freeScroll = freeScroll;

		if (freeScroll) {
			updateFreeScrollBounds();
			this.getPageRange(pageRange);
			if (getCurrentPage() < pageRange[0]) {
				setCurrentPage(pageRange[0]);
			} else if (getCurrentPage() > pageRange[1]) {
				setCurrentPage(pageRange[1]);
			}
		}

		setEnableOverscroll(!freeScroll);
	}

	protected void setEnableOverscroll(boolean enable) {
		enableOverscroll = enable;
	}

	/**
	 * Picks the page whose center is closest to the hover view's center, counting its translation.
	 * It falls back to the dragged view's own index and returns -1 when nothing is being dragged.
	 */
	private int getNearestHoverOverPageIndex() {
		if (hoverView != null) {
			int hoverIndex = (int) (hoverView.getLeft() + hoverView.getMeasuredWidth() / 2 + hoverView.getTranslationX());
			getPageRange(pageRange);
			int nearestPageIndex = indexOfChild(hoverView);
			int currDistance = Integer.MAX_VALUE;
			for (int i = pageRange[0]; i <= pageRange[1]; i++) {
				View v = getPageAt(i);
				int pageX = v.getLeft() + v.getMeasuredWidth() / 2;

				int d = Math.abs(hoverIndex - pageX);
				if (d < currDistance) {
					nearestPageIndex = i;
					currDistance = d;
				}
			}
			return nearestPageIndex;
		}
		return -1;
	}

	public void setScrollable (boolean s) {
		scrollable = s;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.d("CategorizedPagedView", " onTouchEvent called");
		super.onTouchEvent(ev);
		if (!scrollable) {
            return false;
          }

		if (getChildCount() <= 0) {
			return super.onTouchEvent(ev);
		}
		trackVelocity(ev);

		final int action = ev.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			/*
			 * If being flinged and user touches, stop the fling. isFinished
			 * will be false if being flinged.
			 */
			if (!scroller.isFinished()) {
				abortScroll(false);
			}
			downX = lastTouchX = ev.getX();
			downY = lastTouchY = ev.getY();
			downScrollX = getScrollX();
			float[] hoverDown = mapPointToParent(this, lastTouchX, lastTouchY);
			hoverStartX = hoverDown[0];
			hoverStartY = hoverDown[1];

			touchOffsetX = 0;
			totalMotion = 0;

			// Remember where the motion event started
			activePointerId = ev.getPointerId(0);

			// A DOWN that arrives while already scrolling starts a new interaction at once.
			if (touchMode == 1) {
				onTouchEnd();
				onInteractionStart();
			}

			break;

		case MotionEvent.ACTION_MOVE:
			// The carried fraction touchOffsetX is added to the delta so slow drags build up
			// sub-pixel motion. The new fraction is kept for the next move.
			if (touchMode == 1) {
				// Scroll to follow the motion event
				final int pointerIndex = ev.findPointerIndex(activePointerId);
				if (pointerIndex == -1) {
					return true;
				}
				final float x = ev.getX(pointerIndex);
				final float deltaX = (lastTouchX + touchOffsetX) - x;

				totalMotion += Math.abs(deltaX);

				scrollPosition += deltaX;
				lastFrameTime = System.nanoTime() / 1e9f;

				scrollByDelta(x);
				touchOffsetX = deltaX - (int) deltaX;
			} else if(touchMode == 4) {
				// Move the hover view
				lastTouchX = ev.getX();
				lastTouchY = ev.getY();
				float[] hoverXY = mapPointToParent(this, lastTouchX, lastTouchY);
				hoverStartX = hoverXY[0];
				hoverStartY = hoverXY[1];
				updateHoverTranslation();

				// Hover drag: when the nearest page differs from the dragged page's index, a move
				// is queued after reorderDelay. The pages in between slide one slot toward the old
				// position, and the dragged view is re-added at the target index. Moving back over
				// its own slot cancels the queued move.
				final int dragPageIndex = indexOfChild(hoverView);
				int nearestIndex = getNearestHoverOverPageIndex();
				if (nearestIndex > -1 && nearestIndex != indexOfChild(hoverView)) {
					final int hoverOverIndex = nearestIndex;

					pageRange[0] = 0;
					pageRange[1] = getPageCount() - 1;
					getPageRange(pageRange);
					if (pageRange[0] <= hoverOverIndex && hoverOverIndex <= pageRange[1] &&
							hoverOverIndex != hoverPageIndex && scroller.isFinished()) {

						hoverPageIndex = hoverOverIndex;

						// Animate the shift
						hoverRunnable = new Runnable() {
							@Override
							public void run() {
								snapToPage(hoverOverIndex);
								// Covers the pages between the old and new slots. Dragging from 1
								// to 3 shifts pages 2 and 3 back by one slot, each starting at its
								// old spot and easing its translation to 0.
								for (int i = (dragPageIndex < hoverOverIndex ? dragPageIndex + 1 : hoverOverIndex);
										i <= (dragPageIndex > hoverOverIndex ?
												dragPageIndex - 1 : hoverOverIndex); ++i) {
									final View v = getChildAt(i);
									final int direction = dragPageIndex < hoverOverIndex ? -1 : 1;

									int oldX = getViewportOffsetX() + getPageOffset(i);
									int newX = getViewportOffsetX() + getPageOffset(i + direction);

									// Animate the translation
									AnimatorSet anim = v.getTag() instanceof AnimatorSet ? (AnimatorSet) v.getTag() : null;
									if (anim != null) {
										anim.cancel();
									}
									v.setTranslationX(oldX - newX);
									anim = new AnimatorSet();
									anim.setDuration(scrollAnimDuration);
									anim.playTogether(ObjectAnimator.ofFloat(v, "translationX", 0f));
									anim.start();
									v.setTag(anim);
								}

								removeView(hoverView);
								addView(hoverView, hoverOverIndex);
								hoverPageIndex = -1;
								if (pageIndicator != null) {
									pageIndicator.setActiveMarker(getNextPage());
								}
							}
						};
						postDelayed(hoverRunnable, reorderDelay);
					}
				} else {
					removeCallbacks(hoverRunnable);
					hoverPageIndex = -1;
				}
			} else {
				handleTouchMove(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Picks the target on release. Assuming density 1, a 1080 px page, a significant move
			// is over 432 px, and a fling needs over 25 px of motion and over 500 px/s. A fling
			// against a drag of more than 356 px returns to the starting page. If neither applies,
			// the nearest page is chosen.
			if (touchMode == 1) {
				final int pointerId = activePointerId;
				final float x = ev.getX(ev.findPointerIndex(pointerId));
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocityX = (int) velocityTracker.getXVelocity(pointerId);
				final int deltaX = (int) (x - downX);

				final int pageWidth = getPageAt(currentPage).getMeasuredWidth();
				boolean isSignificantMove = Math.abs(deltaX) > pageWidth *
						0.4f;

				totalMotion += Math.abs(lastTouchX + touchOffsetX - x);

				boolean isFling = totalMotion > 25 && Math.abs(velocityX) > fastFlingVelocity;

				if (!freeScroll) {
					// In the case that the page is moved far to one direction and then is flung
					// in the opposite direction, we use a threshold to determine whether we should
					// just return to the starting page, or if we should skip one further.
					boolean returnToOriginalPage = false;
					if (Math.abs(deltaX) > pageWidth * 0.33f &&
							Math.signum(velocityX) != Math.signum(deltaX) && isFling) {
						returnToOriginalPage = true;
					}

					// moveLeft means the finger moved toward the next page in reading order, which
					// leads to currentPage + 1.
					final boolean moveLeft = rightToLeft ? (deltaX > 0) : (deltaX < 0);
					final boolean flingToLeft = rightToLeft ? (velocityX > 0) : (velocityX < 0);
					if (((isSignificantMove && !moveLeft && !isFling) ||
							(isFling && !flingToLeft)) && currentPage > 0) {
						flingToPage(returnToOriginalPage ? currentPage : currentPage - 1,
								velocityX);
					} else if (((isSignificantMove && moveLeft && !isFling) ||
							(isFling && flingToLeft)) && currentPage < getChildCount() - 1) {
						flingToPage(returnToOriginalPage ? currentPage : currentPage + 1,
								velocityX);
					} else {
						snapToNearestPage();
					}
				} else {

					if (!scroller.isFinished()) {
						abortScroll(true);
					}
					// Free scroll flings in scaled pixels, without page bounds. advanceScroll
					// divides by the scale again.
					final float scale = getScaleX();
					int offset = (int) (getScrollX() * scale);
					scroller.setInterpolator(scrollInterpolator);
					scroller.fling(offset, getScrollY(), (int) (-velocityX * scale), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
					invalidate();
				}
				onTouchEndCleanup();
			} else if (touchMode == 2) {
				int prevPage = Math.max(0, currentPage - 1);
				if (prevPage != currentPage) {
					snapToPage(prevPage);
				} else {
					snapToNearestPage();
				}
			} else if (touchMode == 3) {
				int nextPage = Math.min(getChildCount() - 1, currentPage + 1);
				if (nextPage != currentPage) {
					snapToPage(nextPage);
				} else {
					snapToNearestPage();
				}
			} else if (touchMode == 4) {
				lastTouchX = ev.getX();
				lastTouchY = ev.getY();
				float[] hoverXY = mapPointToParent(this, lastTouchX, lastTouchY);
				hoverStartX = hoverXY[0];
				hoverStartY = hoverXY[1];
				updateHoverTranslation();
			} else if (!longPressed){
				onEmptyTap (ev);
			}
			removeCallbacks(hoverRunnable);
			resetTouchState();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (touchMode == 1) {
				snapToNearestPage();
			}
			resetTouchState();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			handlePointerUp(ev);
			releaseVelocityTracker();
			break;
		}
		return true;
	}

	/**
	 * Ends any reorder before the touch mode is cleared, and releases the edge glows so they fade.
	 */
	private void resetTouchState() {
		releaseVelocityTracker();
		endReorder();
		longPressed = false;
		touchMode = 0;
		activePointerId = -1;
		leftEdgeEffect.onRelease();
		rightEdgeEffect.onRelease();
	}

	protected void onTouchEnd() {
	}

	protected void onTouchEndCleanup() {
	}

	/**
	 * Assumes the context is a Launcher.
	 */
	protected void onEmptyTap(MotionEvent ev) {
		((Launcher) getContext()).onClick(this);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_SCROLL: {
				final float vscroll;
				final float hscroll;
				if ((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {
					hscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
					vscroll = 0;
				} else {
					hscroll = -event.getAxisValue(MotionEvent.AXIS_VSCROLL);
					vscroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
				}
				if (hscroll != 0 || vscroll != 0) {
					boolean isForwardScroll = rightToLeft ? (hscroll < 0 || vscroll < 0) : (hscroll > 0 || vscroll > 0);
					if (isForwardScroll) {
						scrollToNextPage();
					} else {
						scrollToPreviousPage();
					}
					return true;
				}
			}
			}
		}
		return super.onGenericMotionEvent(event);
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * When the active pointer lifts, the other pointer of the first two takes over. downX and
	 * lastTouchX restart from it and the velocity is cleared, so the drag does not jump.
	 */
	private void handlePointerUp(MotionEvent ev) {
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new active pointer and
			// adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastTouchX = downX = ev.getX(newPointerIndex);
			lastTouchY = ev.getY(newPointerIndex);
			touchOffsetX = 0;
			activePointerId = ev.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		int page = indexOfChild(child);
		page = mapPageIndex(page);
		if (page >= 0 && page != getCurrentPage() && !isInTouchMode()) {
			snapToPage(page);
		}
	}

	/**
	 * Return the page whose center is nearest to the center of the screen.
	 * 
	 * @return The index of that page.
	 */
	int getPageNearestToCenterOfScreen() {
		int minDistanceFromScreenCenter = Integer.MAX_VALUE;
		int minDistanceFromScreenCenterIndex = -1;
		int screenCenter = getViewportOffsetX() + getScrollX() + (getViewportWidth() / 2);
		final int childCnt = getChildCount();
		for (int i = 0; i < childCnt; ++i) {
			View layout = getPageAt(i);
			int childWidth = layout.getMeasuredWidth();
			int halfChildWidth = (childWidth / 2);
			int childCenter = getViewportOffsetX() + getPageOffset(i) + halfChildWidth;
			int distanceToScreenCenter = Math.abs(childCenter - screenCenter);
			if (distanceToScreenCenter < minDistanceFromScreenCenter) {
				minDistanceFromScreenCenter = distanceToScreenCenter;
				minDistanceFromScreenCenterIndex = i;
			}
		}
		return minDistanceFromScreenCenterIndex;
	}

	protected void snapToNearestPage() {
		snapToPage(getPageNearestToCenterOfScreen(), 750);
	}

	/**
	 * Eases the distance ratio through a sine centered at 0.5. A ratio of 0.5 gives 0 and a ratio
	 * of 1 gives about 0.233, so long snaps take a little longer.
	 */
	private float computeSwipeEasing(float start) {
		float swipingDistance = start;
		float f = (float) ((swipingDistance - 0.5f) * 0.4712389167638204);
		float distanceInfluenceForSnapDuration = (float) Math.sin(f);
		return distanceInfluenceForSnapDuration;
	}

	/**
	 * Below the slow fling velocity it falls back to a 750 ms snap. Otherwise the duration is 4 ×
	 * 1000 × eased distance / speed, with speed at least pageSnapVelocity. A full 1080 px page at
	 * density 3 gives an eased distance of about 666 and a speed of 4500, so 592 ms.
	 */
	protected void flingToPage(int whichPage, int velocity) {
		whichPage = clampPageIndex(whichPage);
		final int halfScreenSize = getViewportWidth() / 2;

		final int newX = getChildOffset(whichPage);
		int delta = newX - getScrollX();
		int duration = 0;

		if (Math.abs(velocity) < slowFlingVelocity) {
			snapToPage(whichPage, 750);
			return;
		}

		float distanceRatio = Math.min(1f, 1.0f * Math.abs(delta) / (2 * halfScreenSize));
		float distanceInfluenceForSnapDuration = computeSwipeEasing(distanceRatio);
		float distance = halfScreenSize + halfScreenSize * distanceInfluenceForSnapDuration;

		velocity = Math.abs(velocity);
		velocity = Math.max(pageSnapVelocity, velocity);
		duration = 4 * Math.round(1000 * Math.abs(distance / velocity));

		smoothScrollBy(whichPage, delta, duration);
	}

	public void snapToPage(int whichPage) {
		snapToPage(whichPage, 750);
	}

	protected void snapToPage(int whichPage, int duration) {
		animatePageTo(whichPage, duration, false, null);
	}

	/**
	 * Clamps the page and scrolls from the current X to that page's stored offset.
	 */
	protected void animatePageTo(int whichPage, int duration, boolean immediate, TimeInterpolator interpolator) {
		whichPage = clampPageIndex(whichPage);
		final int newX = getChildOffset(whichPage);
		int delta = newX - getScrollX();
		smoothScrollByInterpolated(whichPage, delta, duration, immediate, interpolator);
	}

	protected void smoothScrollBy(int whichPage, int delta, int duration) {
		smoothScrollByInterpolated(whichPage, delta, duration, false, null);
	}

	/**
	 * Sets the scroll target, clears focus left on the page being left, and starts the scroller. A
	 * duration of 0 becomes |delta| milliseconds unless immediate is set; an immediate call
	 * finishes through computeScroll at once.
	 */
	protected void smoothScrollByInterpolated(int whichPage, int delta, int duration, boolean immediate, TimeInterpolator interpolator) {
		whichPage = clampPageIndex(whichPage);
		nextPageOverride = whichPage;
		View focusedChild = getFocusedChild();
		if (focusedChild != null && whichPage != currentPage && focusedChild == getPageAt(currentPage)) {
			focusedChild.clearFocus();
		}

		onInteractionStart();

		awakenScrollBars(duration);
		if (immediate) {
			duration = 0;
		} else if (duration == 0) {
			duration = Math.abs(delta);
		}

		if (!scroller.isFinished()) {
			abortScroll(false);
		}

		if (interpolator != null) {
			scroller.setInterpolator(interpolator);
		} else {
			scroller.setInterpolator(scrollInterpolator);
		}
		scroller.startScroll(getScrollX(), 0, delta, 0, duration);
		updatePageIndicator();
		// Trigger a compute() to finish switching pages if necessary
		if (immediate) {
			computeScroll();
		}

		dataChanged = true;
		invalidate();
	}

    /**
     * Steps from the page being scrolled to, so repeated calls during an animation move one page
     * further each time.
     */
    public void scrollToPreviousPage() {
        if (getNextPage() > 0) {
            snapToPage(getNextPage() - 1);
        }
    }

    public void scrollToNextPage() {
        if (getNextPage() < getChildCount() - 1) {
            snapToPage(getNextPage() + 1);
        }
    }

	@Override
	public boolean performLongClick() {
		// Marks the gesture as a long press, so the UP that follows is not treated as an empty
		// tap.
		longPressed = true;
		return super.performLongClick();
	}

	private boolean longPressed;
	/**
	 * Eases the hover view back to zero translation and full scale. Its end counts as one of the
	 * reorder animations.
	 */
	private void animateHoverViewBack() {
		if(hoverView != null) {
			AnimatorSet anim = new AnimatorSet();
			anim.setDuration(entryAnimDuration);
			anim.playTogether(
					ObjectAnimator.ofFloat(hoverView, "translationX", 0),
					ObjectAnimator.ofFloat(hoverView, "translationY", 0),
					ObjectAnimator.ofFloat(hoverView, "scaleX", 1),
					ObjectAnimator.ofFloat(hoverView, "scaleY", 1)
					);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					onReorderAnimationDone();
				}
			});
			anim.start();
		}
	}

	/**
	 * When the last counted animation ends, the deferred action runs once and is cleared.
	 */
	void onReorderAnimationDone() {
		--reorderAnimCount;
		if (pendingAfterAnim != null && reorderAnimCount == 0) {
			pendingAfterAnim.run();
			pendingAfterAnim = null;
		}
	}

	public void clearHoverRequested() {
		hoverRequested = false;
	}

	/**
	 * With checkTouchMode it also requires an active hover drag (touchMode 4).
	 */
	boolean isHoverActive(boolean checkTouchMode) {
		return hoverRequested & (checkTouchMode ? touchMode == 4 : true);
	}

	/**
	 * Snaps to the hovered page and animates the hover view back into place;
	 * free scroll is enabled once the animations are done.
	 */
	void endReorder() {
		// Snaps to the dragged view's index with duration 0, which becomes |delta| ms. When that
		// snap and the hover view animation both finish, hover is cleared and free scroll turned
		// on.
		if (!hoverRequestedFlag) {
			return;
		}
		hoverRequestedFlag = false;

		final Runnable clearRunnable = new Runnable() {
			@Override
			public void run() {
				clearHoverRequested();
			}
		};

		pendingAfterAnim = new Runnable() {
			@Override
			public void run() {
				clearRunnable.run();
				enableFreeScroll();
			}
		};
		reorderAnimCount = reorderAnimCountValue;

		snapToPage(indexOfChild(hoverView), 0);
		animateHoverViewBack();
	}

    @TargetApi(21)
	@Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setScrollable(getPageCount() > 1);
        if (getCurrentPage() < getPageCount() - 1) {
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }
        if (getCurrentPage() > 0) {
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }
        info.setClassName(getClass().getName());
        info.setLongClickable(false);
        if (DisplayUtils.isAtLeastLollipop()) {
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
        }
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // Scroll events are sent through sendScrollAccessibilityEvent instead.
        if (eventType != AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            super.sendAccessibilityEvent(eventType);
        }
    }

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setScrollable(getPageCount() > 1);
	}

	@Override
	public boolean performAccessibilityAction(int action, Bundle arguments) {
		if (super.performAccessibilityAction(action, arguments)) {
			return true;
		}
		switch (action) {
		case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
			if (getCurrentPage() < getPageCount() - 1) {
				scrollToNextPage();
				return true;
			}
		}
		break;
		case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
			if (getCurrentPage() > 0) {
				scrollToPreviousPage();
				return true;
			}
		}
		break;
		}
		return false;
	}

	/**
	 * Numbers pages from one and uses the target page. Scrolling to the second of five pages fills
	 * the format with 2 and 5.
	 */
	protected String getCurrentPageDescription() {
		return String
				.format(getContext().getString(R.string.default_scroll_format), getNextPage() + 1, getChildCount());
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		// Hover events are always consumed
		return true;
	}

    /**
     * Reverses the stored offsets in place, so [0, 1080, 2160] becomes [2160, 1080, 0]. It needs a
     * completed layout, since childOffsets is null before one.
     */
    public void reverseChildOffsets() {
		int i = 0;
        int j = childOffsets.length - 1;

        while ( i <= j ) {
            int temp = childOffsets[i];
            childOffsets[i] = childOffsets[j];
            childOffsets[j] = temp;
            i++;
            j--;
        }
    }

}
