/*
 * Hosts the all-apps screen: a paged content view with one page per app group, each page a
 * FrameLayout whose first child is an AllAppsRecyclerView, plus a search bar and a separate search
 * results list. The constructor builds a main and a search AppsAdapterController over one shared
 * AlphabeticalAppsList and one AppsGridAdapter per known group id, and onFinishInflate then looks
 * up the child views and builds a page for every group. Later list changes go through appsList
 * first, then addGroupViews creates pages for groups that gained apps and removeEmptyGroupViews
 * drops pages whose groups emptied, keeping the groupId maps in step. onMeasure and
 * onInsetsChanged push column counts and padding into every existing page. Touch, key and
 * long-click handlers drive search focus, touch interception and the app-operation overlay that
 * starts a drag.
 */
package com.zenreren.launcher.allapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.zenreren.launcher.AllAppsPagedView;
import com.zenreren.launcher.AppOperationView;
import com.zenreren.launcher.BaseContainerView;
import com.zenreren.launcher.BubbleTextView;
import com.zenreren.launcher.CategorizedPagedView;
import com.zenreren.launcher.CellLayout;
import com.zenreren.launcher.DeleteDropTarget;
import com.zenreren.launcher.Folder;
import com.zenreren.launcher.InsettableFrameLayout;
import com.zenreren.launcher.Launcher;
import com.zenreren.launcher.Workspace;
import com.zenreren.launcher.search.SearchRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.search.AdCache2;
import app.search.AllAppsCallbacks;
import app.search.AppIconKey;
import app.search.AppInfo;
import app.search.AppIconInfo;
import app.search.AppSlotManager;
import app.search.AppsAdapterController;
import app.search.AppsGridAdapter;
import app.search.ClassResolver;
import app.search.ClientRecord;
import app.search.ConfigManager;
import app.search.ContainerCallbacks;
import app.search.DeviceProfile;
import app.search.DisplayUtils;
import app.search.DragController;
import app.search.DragView;
import app.search.ItemInfo;
import app.search.ListUpdateHandler;
import app.search.NoOpAppSorter;
import app.search.OverScrollDecorImpl;
import app.search.OverScrollHelper;
import app.search.PredictedAppInfo;
import app.search.ProgressListener;
import app.search.ScrollListener;
import app.search.ScrollSource;
import app.search.SearchController;
import app.search.AsciiSectionKey;

public class AllAppsContainerView extends BaseContainerView
        implements ContainerCallbacks, AllAppsCallbacks,
        View.OnTouchListener, View.OnLongClickListener,
        SearchController.SearchListener, AppOperationView.OperationCallbacks,
        AppOperationView.AlphaValueRegulator {
    /**
     * minPadding is the lower bound for the wide side gutter of every list, and verticalPadding is
     * the top padding given to the search list and to each group page.
     */
    private int minPadding, verticalPadding;
    /**
     * Grid size seen by the last onMeasure; both start at 0, so the first measure pushes the
     * DeviceProfile's counts into the lists, and later measures do so only when either count
     * changes.
     */
    private int numColumns, numRows;
    /**
     * The paged view found by id in onFinishInflate; code here casts it to both AllAppsPagedView
     * and CategorizedPagedView and expects each child to be a FrameLayout whose child 0 is an
     * AllAppsRecyclerView.
     */
    ViewGroup contentView;
    /**
     * Both are looked up in onFinishInflate; rootContent takes the top inset as its top padding in
     * onInsetsChanged.
     */
    View revealView, rootContent;

    /**
     * Where a down near the side edge was intercepted; x of -1 means no such down is pending, and
     * shouldInterceptTouch uses that to decide whether a matching up should be intercepted too.
     */
    private final Point lastInterceptPoint = new Point(-1, -1);
    /**
     * Latest down or move position seen by onTouch.
     */
    private final Point touchPoint = new Point();
    private InputMethodManager inputMethodManager;
    /**
     * The one list shared by both adapter controllers, every group adapter and every recycler
     * view; all list changes go through it before pages are reconciled.
     */
    AlphabeticalAppsList appsList;
    private AppsAdapterController mainAdapterController;
    /**
     * Built over the same appsList as the main controller and registered with it as the search
     * adapter, so filtering the list also drives the search results.
     */
    private AppsAdapterController searchAdapterController;
    private RecyclerView.LayoutManager mainLayoutManager;
    private RecyclerView.LayoutManager searchLayoutManager;
    private RecyclerView.ItemDecoration searchItemDecoration;
    /**
     * Found in onFinishInflate; setSearchBarController adds the controller's view into it and
     * onInsetsChanged sets its margins.
     */
    public ViewGroup searchBarContainer;
    public SearchRecyclerView searchRecyclerView;
    /**
     * The view created by the search controller; it stays null until setSearchBarController runs,
     * and onSearchResult reads its focus to decide whether a result is used.
     */
    private View searchBarView;
    SearchController searchController;
    /**
     * Set true by onSearchResult and false by onSearchCleared; refreshSearchFocus moves focus to
     * the search bar only while it is true.
     */
    public boolean isSearching;
    /*
        groupId -> adapter
     */
    private Map<Integer, AppsGridAdapter> groupAdapters = new HashMap<>();
    /*
        groupId -> AllAppsRecyclerView
     */
    private Map<Integer, AllAppsRecyclerView> groupRecyclerViews = new HashMap<>();
    /*
        groupId -> LayoutManager
     */
    private Map<Integer, RecyclerView.LayoutManager> groupLayoutManagers = new HashMap<>();
    /*
        groupId -> ItemDecoration
     */
    private Map<Integer, RecyclerView.ItemDecoration> groupItemDecorations = new HashMap<>();
    /*
        groupId -> FrameLayout
     */
    private Map<Integer, FrameLayout> groupLayouts = new HashMap<>();
    /**
     * Non-null exactly while the app-operation overlay is shown; long-clicks, touch interception
     * and isAppOperationShowing all read this.
     */
    private AppOperationView appOperationView = null;
    /**
     * Created together with the overlay and cleaned up in dismissAppOperation.
     */
    private DragView dragView = null;
    /**
     * Position of the last ACTION_DOWN, recorded by shouldInterceptTouch; showAppOperation uses it
     * as the drag start point and to derive the finger offset inside the drag bitmap.
     */
    private int downX, downY;
    /**
     * Static, so the value is shared by every instance; it is updated only when a search returns
     * at least one app.
     */
    public static boolean searchQueryEmpty = true;
    /**
     * Editable buffer that collects printable keys typed while the search bar lacks focus;
     * onSearchCleared empties it.
     */
    private SpannableStringBuilder searchQuery = null;
    /**
     * Chooses the label that getSearchSource returns.
     */
    public searchAnimState searchState = searchAnimState.ALL_APPS_SEARCH;

    /**
     * The context is cast to Launcher in the constructor, so this view only works when inflated
     * with a Launcher as its context.
     */
    Launcher launcher;
    /**
     * Insets from the last onInsetsChanged; addGroupViews pads pages created later with them, and
     * before any insets arrive they are all zero.
     */
    Rect contentInsets = new Rect();

    public AllAppsContainerView(Context context) {
        this(context, null);
    }

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Where a search was started from; getSearchSource turns each value into a string label.
     */
    public enum searchAnimState {
        WORKSPACE_SEARCH,
        ALL_APPS_SEARCH,
        WIDGET_SEARCH
    }

    public AllAppsContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();
        // The cast throws ClassCastException when the context is not a Launcher.
        launcher = (Launcher) context;
        minPadding = res.getDimensionPixelSize(R.dimen.all_apps_grid_side_padding);
        appsList = new AlphabeticalAppsList(context);
        Log.d(AllAppsContainerView.class.getSimpleName(), "mApps size " + appsList.getAppCount());
        // Both controllers wrap the same appsList and use this view as their callbacks, so a list
        // change reaches the main grid and the search results alike.
        mainAdapterController = new AppsAdapterController(context, null,
                appsList,
                this, launcher, this);
        searchAdapterController = new AppsAdapterController(context, null,
                appsList,
                this, launcher, this);
        // The search hint is set here once; onSearchResult replaces it with a no-results message
        // when a query finds nothing.
        searchAdapterController.setHintText(res.getString(R.string.all_apps_search_hint));
        mainAdapterController.setHintText(res.getString(R.string.all_apps_search_hint));
        appsList.setSearchAdapter(searchAdapterController);
        // Layout managers and the search decoration are captured now because onFinishInflate
        // attaches them to the search list.
        mainLayoutManager = mainAdapterController.getLayoutManager();
        searchLayoutManager = searchAdapterController.getLayoutManager();
        searchItemDecoration = searchAdapterController.getItemDecoration();
        // Must run before onFinishInflate: createGroupViews reads an adapter and layout manager
        // for every group id and would fail on an id with no adapter.
        createGroupAdapters();
        verticalPadding = res.getDimensionPixelSize(R.dimen.all_apps_grid_top_padding);

        // An empty editable with the cursor at 0, so TextKeyListener in dispatchKeyEvent has a
        // selection at which to insert typed characters.
        searchQuery = new SpannableStringBuilder();
        Selection.setSelection(searchQuery, 0);

        // Used by onTouch to hide the soft keyboard.
        inputMethodManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Return search bar controller.
     */
    public SearchController getSearchBarController() {
        return searchController;
    }

    /**
     * Gets the list of apps.
     */
    public AlphabeticalAppsList getApps() {
        return appsList;
    }

    /**
     * Gets groupId to recycler view mapping
     */
    public Map<Integer, AllAppsRecyclerView> getGroupIdRecyclerViewMap() {
        return groupRecyclerViews;
    }

    /**
     * Gets groupId to app info list mapping
     */
    public Map<Integer, ArrayList<AppInfo>> getGroupIdAppInfoListMap() {
        return appsList.getGroupIdAppInfoListMap();
    }

    /**
     * Gets groupId to group metadata mapping
     */
    public Map<Integer, Map<String, String>> getGroupIdNameMap() {
        return appsList.getGroupIdNameMap();
    }

    /**
     * Find groupId of an AppInfo, or -1 if it is in no regular group
     */
    public synchronized int findGroupId(AppInfo info) {
        // Matching is by package name only, so any app from the same package as info matches, and
        // the first matching group in the map's iteration order wins.
        Map<Integer, ArrayList<AppInfo>> groupIdListMap = appsList.getGroupIdAppInfoListMap();
        for (Map.Entry<Integer, ArrayList<AppInfo>> entry : groupIdListMap.entrySet()) {
            int groupId = entry.getKey();
            // the two special groups are skipped
            if (groupId != -500 &&
                    groupId != -200) {
                ArrayList<AppInfo> groupInfoList = entry.getValue();
                for (AppInfo info2 : groupInfoList) {
                    if (info.componentName.getPackageName().equals(
                            info2.componentName.getPackageName())) {
                        return groupId;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Builds an adapter for every group id in the name map and registers it with appsList,
     * recording its layout manager and decoration; no views are made here, createGroupViews
     * attaches these objects later.
     */
    private void createGroupAdapters() {
        Map<Integer, Map<String, String>> idNameMap = appsList.getGroupIdNameMap();
        for (Integer id : idNameMap.keySet()) {
            AppsGridAdapter adapter = new AppsGridAdapter(getContext(), id, appsList, this, launcher, this);
            groupAdapters.put(id, adapter);
            appsList.setGroupAdapter(id, adapter);
            groupLayoutManagers.put(id, adapter.getLayoutManager());
            groupItemDecorations.put(id, adapter.getItemDecoration());
        }
    }

    /**
     * Adds a page for each group that now has apps but has no recycler view yet, each with its own
     * adapter, layout manager, decoration, padding and column count.
     */
    private void addGroupViews() {
        Map<Integer, Map<String, String>> idNameMap = appsList.getGroupIdNameMap();
        // index counts the non-empty groups seen so far, so a new page lands where its group falls
        // among the non-empty groups; with groups A (apps, page present), B (empty) and C (apps,
        // no page), A gives index 0, B is skipped and C's frame is inserted at position 1.
        int index = -1;
        for (Integer id : idNameMap.keySet()) {
            // index must be bumped for non-empty groups that already have pages too, before the
            // existence check below, or new pages would be inserted too far to the left.
            if (appsList.getAppsForGroup(id) != null && !appsList.getAppsForGroup(id).isEmpty())
                index++;
            else
                continue;
            // Only non-empty groups without a page get past here; existing pages keep their
            // adapters.
            if (appsList.getAppsForGroup(id) == null || appsList.getAppsForGroup(id).isEmpty() ||
                    groupRecyclerViews.get(id) != null)
                continue;
            // A new adapter replaces any one made for this id earlier, and appsList is pointed at
            // it so later list updates reach the new page.
            AppsGridAdapter adapter = new AppsGridAdapter(getContext(), id, appsList, this, launcher, this);
            adapter.setFiltering(DisplayUtils.isRtl(getResources()));
            groupAdapters.put(id, adapter);
            appsList.setGroupAdapter(id, adapter);
            groupLayoutManagers.put(id, adapter.getLayoutManager());
            groupItemDecorations.put(id, adapter.getItemDecoration());

            // separate apps according to groupId
            FrameLayout frameLayout = new FrameLayout(getContext());
            InsettableFrameLayout.LayoutParams frameLayoutParams =
                    new InsettableFrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(frameLayoutParams);

            AllAppsRecyclerView groupRecyclerView = new AllAppsRecyclerView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            groupRecyclerView.setAdapter(adapter);
            groupRecyclerView.setLayoutParams(layoutParams);
            groupRecyclerView.setApps(appsList);
            groupRecyclerView.setGroupId(id);
            groupRecyclerView.setLayoutManager(adapter.getLayoutManager());
            groupRecyclerView.setHasFixedSize(true);
            groupRecyclerView.addItemDecoration(adapter.getItemDecoration());
            frameLayout.addView(groupRecyclerView, 0);
            attachOverScroll(groupRecyclerView);

            groupRecyclerViews.put(id, groupRecyclerView);
            // Column count is taken straight from the DeviceProfile so the new page matches the
            // current grid without waiting for the next onMeasure, which only pushes counts when
            // they change.
            groupRecyclerViews.get(id).setNumAppsPerRow(launcher.getDeviceProfile(),
                    launcher.getDeviceProfile().numColumns);
            groupAdapters.get(id).setSpanCount(launcher.getDeviceProfile().numColumns);
            groupLayouts.put(id, frameLayout);

            Log.d(AllAppsContainerView.class.getSimpleName(), "index:" + index);
            contentView.addView(frameLayout, index);
            // Same padding rule as onInsetsChanged uses for group pages: side insets plus a
            // gutter, verticalPadding on top and the bottom inset below; the wider gutter, at
            // least minPadding, sits on the left in LTR and on the right in RTL.
            boolean isRtl = DisplayUtils.isRtl(getResources());
            Rect padding = contentInsets;
            int maxScrollbarWidth = Math.max(minPadding, searchRecyclerView.getMaxScrollbarWidth());
            int verticalPadding = this.verticalPadding;
            int paddingBottom = padding.bottom;
            if (isRtl) {
                groupRecyclerView.setPadding(padding.left + groupRecyclerView.getMaxScrollbarWidth(),
                        verticalPadding, padding.right + maxScrollbarWidth, paddingBottom);
            } else {
                groupRecyclerView.setPadding(padding.left + maxScrollbarWidth,
                        verticalPadding, padding.right + groupRecyclerView.getMaxScrollbarWidth(),
                        paddingBottom);
            }
        }
        invalidate();
    }

    /**
     * Drops the page of every group that has one but whose app list is now null or empty,
     * detaching its adapter, layout manager and decoration and removing its frame from the paged
     * view.
     */
    private void removeEmptyGroupViews() {
        Map<Integer, Map<String, String>> idNameMap = appsList.getGroupIdNameMap();
        for (Integer id : idNameMap.keySet()) {
            if (groupAdapters.get(id) != null && groupRecyclerViews.get(id) != null &&
                    (appsList.getAppsForGroup(id) == null ||
                    appsList.getAppsForGroup(id).isEmpty())) {
                groupRecyclerViews.get(id).setApps(null);
                // Unregistering the adapter keeps appsList from pushing updates to a page that is
                // about to go.
                appsList.setGroupAdapter(id, null);
                groupRecyclerViews.get(id).setApps(null);
                groupRecyclerViews.get(id).setAdapter(null);
                groupRecyclerViews.get(id).setLayoutManager(null);
                // The decoration is looked up before its map entry is removed, since
                // removeItemDecoration needs the same instance that was added.
                groupRecyclerViews.get(id).removeItemDecoration(groupItemDecorations.get(id));

                groupItemDecorations.remove(id);
                // With the adapter entry gone, a group that gets apps again later gets a freshly
                // built adapter from addGroupViews.
                groupAdapters.remove(id);
                groupLayoutManagers.remove(id);
                groupItemDecorations.remove(id);
                groupRecyclerViews.remove(id);

                // The frame is read from groupLayouts before that entry is removed.
                contentView.removeView(groupLayouts.get(id));
                groupLayouts.remove(id);
            }
        }
        invalidate();
    }

    public void setPredictedApps(List<AppIconKey> appIconKeys) {
        appsList.setPredictedApps(appIconKeys);
    }

    /**
     * Sets the list of apps in the all apps list.
     */
    public void setApps(List<AppInfo> apps) {
        appsList.setAppList(apps);
        addGroupViews();
        removeEmptyGroupViews();
    }

    public void updateTopAppsView() {
        Log.d("AllAppsContainerView", "updateTopAppsView");
        appsList.refreshTopApps();
    }

    /**
     * Shows the groups as they are now: pages for groups that got apps, none for emptied ones, the
     * top apps rebuilt.
     */
    public void refresh() {
        // Add runs before remove, matching setApps, so index counting in addGroupViews sees pages
        // that are about to be dropped.
        addGroupViews();
        removeEmptyGroupViews();
        updateTopAppsView();
    }

    /**
     * For each removed app that is not item type 3, not a PredictedAppInfo and whose group has a
     * page, its slot is released on every page, a load request listing the released slot paths is
     * saved, and the launcher's records for the package are removed; the list is then updated and
     * emptied pages dropped.
     */
    public void onPackagesRemoved(List<AppInfo> apps) {
        for (AppInfo appInfo : apps) {
            if (appInfo.itemType != 3 &&
                    !(appInfo instanceof PredictedAppInfo) &&
                    groupRecyclerViews.get(appInfo.groupId) != null) {
                // One map per removed app, keyed by the path of each released slot, each with the
                // value 6.
                Map<String, Integer> encryptionMap = new HashMap<>();

                for (AllAppsRecyclerView recyclerView : groupRecyclerViews.values()) {
                    // Only slot manager 0 of each page is searched, by the app's package name.
                    AppSlotManager appSlotManager = recyclerView.getSlotManager(0);
                    ClientRecord clientRecord =
                            appSlotManager.findAppSlot(appInfo.componentName.getPackageName());
                    if (clientRecord != null) {
                        appSlotManager.releaseSlot(clientRecord.getCode());
                        encryptionMap.put(clientRecord.getPath(), 6);
                    }

                }
                // The request is saved only when at least one page held a slot for this package.
                if (!encryptionMap.isEmpty()) {
                    try {
                        // the request key is read by reflection
                        AdCache2.getInstance(getContext().getApplicationContext()).saveLoadRequest(
                                getContext().getPackageName(),
                                (String) ((Class) ClassResolver.resolve('\0', 12, 4)).
                                        getField("ˊ").get(null),
                                encryptionMap,
                                new ListUpdateHandler(),
                                ConfigManager.getInstance(getContext().getApplicationContext()).getAdSlotKey());
                    } catch (ReflectiveOperationException e) {
                        // A failed reflective read is rethrown unchecked, which ends the loop
                        // before appsList.removeApps and removeEmptyGroupViews run.
                        throw new RuntimeException(e);
                    }
                }
                List<ClientRecord> clientRecords = launcher.getRecordsForPackage(
                        appInfo.componentName.getPackageName());
                // The records call may return null, which is treated as nothing to remove.
                if (clientRecords != null && !clientRecords.isEmpty()) {
                    launcher.removeRecords(clientRecords);
                }
            }
        }
        // Pages whose groups become empty are dropped.
        appsList.removeApps(apps);
        removeEmptyGroupViews();
    }

    /**
     * Updates the given apps in the list, then adds and drops pages to match.
     */
    public void updateApps(List<AppInfo> apps) {
        appsList.updateApps(apps);
        addGroupViews();
        removeEmptyGroupViews();
    }

    /**
     * Adds the apps; groups that get their first apps get their pages.
     */
    public void appendApps(List<AppInfo> apps) {
        // Only addGroupViews runs here, so pages are created for newly filled groups but none are
        // dropped.
        appsList.addApps(apps);
        addGroupViews();
    }

    public AppInfo getAppInfo(AppIconKey key) {
        return appsList.getAppInfo(key);
    }

    /**
     * Binds the controller to appsList, places its view inside searchBarContainer and makes the
     * bar visible; it relies on onFinishInflate having set searchBarContainer.
     */
    public void setSearchBarController(SearchController searchController) {
        this.searchController = searchController;
        this.searchController.bindApps(appsList, this);
        View v = searchController.createView(searchBarContainer);
        searchBarContainer.addView(v);
        searchBarContainer.setVisibility(VISIBLE);
        searchBarView = v;
        refreshSearchBar();
        refreshSearchFocus();
    }

    /**
     * Stamps the time of the page change; reportScrollIfIdle later compares this stamp against the
     * idle timeout.
     */
    public void setCurrentPage(int page) {
        AllAppsPagedView v = ((AllAppsPagedView) contentView);
        v.setTimeStamp(System.currentTimeMillis());
        v.setCurrentPage(page);
    }

    public int getCurrentPage() {
        return ((AllAppsPagedView) contentView).getCurrentPage();
    }

    private void refreshSearchBar() {
        // isSearchEnabled always returns true here, so visibility depends only on whether a
        // controller has been set.
        searchBarContainer.setVisibility(searchController != null && isSearchEnabled() ? VISIBLE : GONE);
    }

    /**
     * While a search is shown, the search bar keeps the focus.
     */
    private void refreshSearchFocus() {
        if (searchController != null && isSearching && !searchController.isSearchFocused()) {
            searchController.focusSearch();
        }
    }

    public void scrollSearchToTop() {
        searchRecyclerView.scrollToTop();
    }

    public View getContentView() {
        return contentView;
    }

    public View getSearchBarView() {
        return searchBarView;
    }

    public View getRevealView() {
        return revealView;
    }

    public SearchController createSearchController() {
        // onTouch casts searchController to this class, so a controller of another type set
        // through setSearchBarController would make that cast throw.
        return new DefaultAppSearchController(getContext(), this, searchRecyclerView);
    }

    public void focusSearchBar() {
        if (searchController != null)
            searchController.focusSearch();
    }

    /**
     * Finds the child views, wires the search list to its controller, layout manager and
     * decoration, and builds a page for every group; the constructor must already have made the
     * group adapters.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        boolean isRtl = DisplayUtils.isRtl(getResources());
        mainAdapterController.setRtl(isRtl);
        searchAdapterController.setRtl(isRtl);

        rootContent = findViewById(R.id.content);
        // When the search bar container or the paged view gains focus while the bar is visible,
        // focus is handed on to the search results list.
        OnFocusChangeListener focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && searchBarContainer.getVisibility() != GONE) {
                    searchRecyclerView.requestFocus();
                }
            }
        };

        searchBarContainer = (ViewGroup) findViewById(R.id.search_bar_container);
        searchBarContainer.setOnFocusChangeListener(focusListener);

        contentView = (ViewGroup) findViewById(R.id.apps_paged_view);
        contentView.setOnFocusChangeListener(focusListener);

        revealView = findViewById(R.id.reveal_view);
        searchRecyclerView = (SearchRecyclerView) findViewById(R.id.search_results_list);
        searchRecyclerView.setApps(appsList);
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        searchRecyclerView.setAdapter(searchAdapterController);
        searchRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration decoration = searchItemDecoration;
        // The decoration from the controller may be null, in which case none is added.
        if (decoration != null)
            searchRecyclerView.addItemDecoration(decoration);

        attachOverScroll(searchRecyclerView);

        // The group pages are built only after contentView has been found, since createGroupViews
        // clears and fills it.
        createGroupViews(isRtl);
        refreshSearchFocus();
    }

    /**
     * Clears the paged view and builds one page per group id in the name map's iteration order,
     * empty groups included; addGroupViews and removeEmptyGroupViews reconcile the pages with the
     * group contents later.
     */
    private void createGroupViews(Boolean isRtl) {
        contentView.removeAllViews();
        Map<Integer, Map<String, String>> idNameMap = appsList.getGroupIdNameMap();
        int i = 0;
        for (Integer id : idNameMap.keySet()) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            InsettableFrameLayout.LayoutParams frameLayoutParams =
                    new InsettableFrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(frameLayoutParams);

            AllAppsRecyclerView groupRecyclerView = new AllAppsRecyclerView(getContext());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            groupRecyclerView.setLayoutParams(linearLayoutParams);
            groupRecyclerView.setApps(appsList);
            groupRecyclerView.setLayoutManager(groupLayoutManagers.get(id));
            AppsGridAdapter adapter = groupAdapters.get(id);
            // Unlike addGroupViews, this reuses the adapter made in the constructor, and a group
            // id without one would fail here.
            adapter.setFiltering(isRtl);
            groupRecyclerView.setAdapter(adapter);
            groupRecyclerView.setGroupId(id);
            groupRecyclerView.setHasFixedSize(true);
            if (groupItemDecorations.get(id) != null)
                groupRecyclerView.addItemDecoration(groupItemDecorations.get(id));

            attachOverScroll(groupRecyclerView);
            frameLayout.addView(groupRecyclerView, 0);

            // Recording the view here makes addGroupViews skip this group, since it only builds
            // pages for ids without a recycler view.
            groupRecyclerViews.put(id, groupRecyclerView);
            groupLayouts.put(id, frameLayout);

            contentView.addView(frameLayout, i);
            i++;
        }
    }

    /**
     * Attaches over-scroll handling to a list; the touch-helper callback allows no movement and
     * ignores swipes and moves, so it only drives the over-scroll effect, and the listeners log
     * progress and state changes.
     */
    public ScrollSource attachOverScroll(RecyclerView recyclerView) {
        ItemTouchHelper.Callback overScrollCb = new ItemTouchHelper.Callback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 0;
            }
        };
        OverScrollHelper helper = new OverScrollHelper(recyclerView, overScrollCb);
        ScrollSource source = new OverScrollDecorImpl(helper);
        source.addProgressListener(new ProgressListener() {
            @Override
            public void onProgress(ScrollSource source, int direction, float progress) {
                Log.i("AllAppsContainerView", "setOverScrollUpdateListener: state: " + direction +
                        " offset: " + progress);
            }
        });
        source.addScrollListener(new ScrollListener() {
            @Override
            public void onScroll(ScrollSource source, int scrollState, int offset) {
                if (offset == 1) {
                    Log.i("AllAppsContainerView", "onOverScrollStateChange: state: " + scrollState +
                            " newState: " + offset);
                } else if (offset == 2) {
                    Log.i("AllAppsContainerView", "onOverScrollStateChange: state: " + scrollState +
                            " newState: " + offset);
                } else if (offset == 3) {
                    Log.i("AllAppsContainerView", "onOverScrollStateChange: state: " + scrollState +
                            " newState: " + offset);
                } else {
                    Log.i("AllAppsContainerView", "onOverScrollStateChange: state: " + scrollState +
                            " newState: " + offset);
                }
            }
        });
        return source;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Rect bounds = contentBounds;
        // The grid width comes from contentBounds when those are set, otherwise from the width
        // spec; with empty bounds and a spec size of 1080, the grid is computed for 1080 pixels.
        int width = !bounds.isEmpty()
                ? bounds.width()
                : MeasureSpec.getSize(widthMeasureSpec);

        // Update the number of items in the grid before we measure the view
        DeviceProfile grid = launcher.getDeviceProfile();
        grid.updateForWidth(getResources(), width);

        // Without a side padding, or on a screen that is not large, sections are not grouped;
        // otherwise AsciiSectionKey gets half the columns rounded up, so 5 columns give ceil(2.5)
        // = 3.
        boolean isFullWidth = (minPadding == 0) || !grid.isLargeScreen;
        if (numColumns != grid.numColumns || numRows != grid.numRows) {
            numColumns = grid.numColumns;
            numRows = grid.numRows;
            AlphabeticalAppsList.SectionMapper sectionMapper;
            if (isFullWidth) {
                sectionMapper = new NoOpAppSorter();
            } else {
                sectionMapper = new AsciiSectionKey((int) Math.ceil(numColumns / 2.0f),
                        3,
                        2);
            }
            // New counts go to the search list and to every group that currently has a page, then
            // appsList rebuilds its layout with the chosen mapper.
            searchRecyclerView.setNumAppsPerRow(grid, numColumns);
            searchAdapterController.setSpanCount(numColumns);
            Map<Integer, Map<String, String>> idNameMap = appsList.getGroupIdNameMap();
            for (Integer id : idNameMap.keySet()) {
                if (groupRecyclerViews.get(id) != null) {
                    groupRecyclerViews.get(id).setNumAppsPerRow(grid, numColumns);
                    groupAdapters.get(id).setSpanCount(numColumns);
                }
            }
            appsList.updateLayout(numColumns, numRows, sectionMapper);
        }
        // The parent measure runs last so the children are measured with the updated column
        // counts.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Update the background and padding of the apps view and children.  Instead of insetting the
     * container view, we inset the background and padding of the recycler view to allow for the
     * recycler view to handle touch events (for fast scrolling) all the way to the edge.
     */
    @Override
    public void onInsetsChanged(Rect boundsInner, Rect insets) {
        boolean isRtl = DisplayUtils.isRtl(getResources());

        // Stored so that pages added later by addGroupViews receive the same insets.
        contentInsets = insets;
        Rect padding = new Rect();
        // The search background is wrapped with only the horizontal insets; its resulting padding
        // becomes the insets and bounds of the search list and of every group page and adapter.
        InsetDrawable background = new InsetDrawable(getResources().getDrawable(R.drawable.all_apps_search_background),
                insets.left, 0, insets.right, 0);
        background.getPadding(padding);
        searchRecyclerView.setInsets(padding);
        searchAdapterController.setBounds(padding);
        // Only the top inset goes to rootContent; the bottom inset is applied as bottom padding on
        // the group pages.
        rootContent.setPadding(0, insets.top, 0, 0);
        Log.d("AllAppsContainerView", "padding.bottom: " + insets.bottom);
        contentView.setPadding(0, 0, 0, 0);
        int maxScrollbarWidth = Math.max(minPadding, searchRecyclerView.getMaxScrollbarWidth());
        int verticalPadding = this.verticalPadding;
        int paddingBottom = insets.bottom;

        if (isRtl) {
            // The search list gets verticalPadding both top and bottom, while group pages get the
            // bottom inset; in LTR with insets of 0, minPadding 16 and scrollbar widths of 8, the
            // left padding is 16 and the right 8.
            searchRecyclerView.setPadding(insets.left + searchRecyclerView.getMaxScrollbarWidth(),
                    verticalPadding, insets.right + maxScrollbarWidth, verticalPadding);
        } else {
            searchRecyclerView.setPadding(insets.left + maxScrollbarWidth,
                    verticalPadding, insets.right + searchRecyclerView.getMaxScrollbarWidth(),
                    verticalPadding);
        }

        Map<Integer, Map<String, String>> idNameMap = appsList.getGroupIdNameMap();
        for (Integer id : idNameMap.keySet()) {
            // Groups without a page yet are skipped; their pages get contentInsets when
            // addGroupViews builds them.
            if (groupRecyclerViews.get(id) == null)
                continue;
            AllAppsRecyclerView groupRecyclerView = groupRecyclerViews.get(id);
            groupRecyclerView.setInsets(padding);
            groupAdapters.get(id).setBounds(padding);
            if (isRtl) {
                groupRecyclerView.setPadding(insets.left + groupRecyclerView.getMaxScrollbarWidth(),
                        verticalPadding, insets.right + maxScrollbarWidth, paddingBottom);
            } else {
                groupRecyclerView.setPadding(insets.left + maxScrollbarWidth,
                        verticalPadding, insets.right + groupRecyclerView.getMaxScrollbarWidth(),
                        paddingBottom);
            }
        }

        // The bar's margins line it up with boundsInner, pulled outward by its background padding
        // so the drawn edge meets the bounds; with boundsInner.left 24 and pad.left 8 the left
        // margin is 16.
        if (searchBarView != null) {
            Rect pad = new Rect();
            if (searchBarView.getBackground() != null) {
                searchBarView.getBackground().getPadding(pad);
            }
            LinearLayout.LayoutParams vglp =
                    (LinearLayout.LayoutParams) searchBarContainer.getLayoutParams();
            vglp.leftMargin = boundsInner.left - pad.left;
            vglp.topMargin = boundsInner.top - pad.top;
            // The right margin is measured back from this view's measured width.
            vglp.rightMargin = getMeasuredWidth() - boundsInner.right - pad.right;
            searchBarContainer.requestLayout();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only while the search bar is not focused are keys captured; a focused bar receives them
        // through normal dispatch, and searchController must be set before any key arrives.
        if (!searchController.isSearchFocused()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int uniChar = event.getUnicodeChar();
                // getUnicodeChar gives 0 for keys with no character, so those are skipped, as are
                // whitespace and space characters, so a space alone never starts a search.
                boolean isPrintable = ((uniChar > 0) && !Character
                        .isWhitespace(uniChar) && !Character.isSpaceChar(uniChar));

                if (isPrintable) {
                    // something usable has been typed - start a search
                    if (TextKeyListener.getInstance().onKeyDown(this, searchQuery,
                            event.getKeyCode(), event)) {
                        if (searchQuery.length() > 0) {
                            searchController.focusSearch();
                        }
                    }
                }
            }
        }
        // The event is always passed on, whether or not it was also captured.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldInterceptTouch(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch that reaches this view, so taps on empty parts of the all-apps
        // screen do not pass through to views behind it.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Listener for other views: records the touch point, hides the soft keyboard and clears
        // search focus on every event, then returns false so the touched view still handles it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchPoint.set((int) ev.getX(), (int) ev.getY());
                break;
        }

        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        ((DefaultAppSearchController) searchController).setSearchFocused(false);
        return false;
    }

    /**
     * A long-click on an app icon hides the icon and shows the app-operation overlay, which starts
     * a drag; item types 3 and 7 consume the long-click without showing anything.
     */
    @Override
    public boolean onLongClick(View v)
    {
        {
            // Return early if this is not initiated from a touch
            if (!v.isInTouchMode()) return false;
            // Icons inside the search results may start the overlay even when the launcher reports
            // dragging as not allowed.
            if (!(v.getParent() instanceof SearchRecyclerView) &&
                    !launcher.isDragAllowed()) return false;
            if (launcher.getWorkspace().isWorkspaceLocked()) return false;
            if (!launcher.isStartDragEnabled()) return false;
            ItemInfo item = (ItemInfo) v.getTag();
            if (item.itemType != 3 &&
                    item.itemType != 7) {
                // A new overlay is offered only when none exists, the existing one has no child,
                // or it belongs to this same view; showAppOperation itself does nothing while one
                // exists.
                if (appOperationView == null ||
                        appOperationView.getChild() == null ||
                        appOperationView.getChild() == v) {
                    // The original icon stays hidden while the overlay shows its bitmap;
                    // dismissAppOperation makes it visible again.
                    v.setVisibility(GONE);
                    showAppOperation(v);
                }
            } else {
                return true;
            }
            return true;
        }
    }

    public boolean isAppOperationShowing() {
        return appOperationView != null;
    }

    /**
     * Builds a drag bitmap of the view, places the overlay over the icon's position, creates a
     * DragView at the touch point and starts a drag with this view as the source, so onDragEnd
     * runs when it ends.
     */
    public void showAppOperation(View view) {
        if (appOperationView == null) {
            int[] displayOriginLocation = new int[2];
            int[] viewOriginLocation = new int[2];
            view.getLocationOnScreen(displayOriginLocation);
            // The drag controller fills viewOriginLocation while computing the scale, and the
            // overlay position is derived from that location.
            float scale = launcher.getDragController().computeScaleForView(
                    view, viewOriginLocation);
            final Workspace workspace = launcher.getWorkspace();

            // Holder for the shadow padding, starting at 2, passed by reference so
            // createDragBitmap can report the padding it used.
            AtomicInteger shadowPadding = new AtomicInteger(2);
            final Bitmap dragBitmap = launcher.getWorkspace().createDragBitmap(view, shadowPadding);
            // drawing iconview to bitmap
            float horizontalInset = (dragBitmap.getWidth() - (view.getWidth()) * scale) / 2;
            int appOperationViewX = Math.round(viewOriginLocation[0] - horizontalInset);
            // Vertically the overlay is moved up by half of the bitmap height lost to scaling and
            // half the shadow padding; at scale 1.0 with padding 2 that is just 1 pixel.
            int appOperationViewY =
                    Math.round(viewOriginLocation[1] -
                            (dragBitmap.getHeight() - dragBitmap.getHeight() * scale) / 2 -
                            shadowPadding.get() / 2);

            final DeviceProfile grid = launcher.getDeviceProfile();
            if (view instanceof BubbleTextView) {
                BubbleTextView btv = (BubbleTextView) view;
                final int iconSize = grid.iconSizePx;

                final int paddingTop = view.getPaddingTop();
                final int iconPaddingLeft = (dragBitmap.getWidth() - iconSize) / 2;
                // For a BubbleTextView the view's top padding is added so the overlay lines up
                // with the icon rather than the view's top edge.
                appOperationViewY += paddingTop;

                final int top = -shadowPadding.get() / 2;
                final int left = shadowPadding.get() / 2;

                new Point(top, left);
                new Rect(iconPaddingLeft, paddingTop, iconPaddingLeft + iconSize,
                        paddingTop + iconSize);
            }
            // The finger's offset inside the bitmap, so the drag view keeps the same point under
            // the finger once it moves.
            int xOffset = downX - appOperationViewX;
            int yOffset = downY - appOperationViewY;
            dragView = new DragView(launcher, view, dragBitmap,
                    xOffset, yOffset, 0, 0, dragBitmap.getWidth(), dragBitmap.getHeight(), scale);

            appOperationView =
                    new AppOperationView(launcher,
                            view,
                            this,
                            appOperationViewX,
                            appOperationViewY,
                            dragBitmap.getWidth(),
                            dragBitmap.getHeight(),
                            launcher.getResources().getColor(R.color.app_operation_highlight));
            // Routing dismissal and dimming back to this view lets onOperationDismissed and the
            // alpha methods handle them.
            appOperationView.setOperationCallbacks(this);
            appOperationView.setAlphaValueRegulator(this);
            appOperationView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            appOperationView.prepare();
            appOperationView.show();
            // The drag view starts at the recorded down position before the drag begins, with the
            // view's tag as the dragged item.
            dragView.moveTo(downX, downY);
            launcher.getDragController().startDrag(dragView, view.getTag(), this);
        }
    }

    /**
     * Restores the hidden icon, hides and destroys the overlay and clears the field so the next
     * long-click can show a new one, then cleans up the drag view if one was made.
     */
    public void dismissAppOperation() {
        if (appOperationView != null) {
            appOperationView.getChild().setVisibility(VISIBLE);
            appOperationView.hide();
            appOperationView.destroy();
            appOperationView = null;
        }
        if (dragView != null) {
            dragView.cleanup();
        }
    }

    @Override
    public boolean isSearchEnabled() {
        // Always true, so refreshSearchBar shows the bar whenever a controller is set.
        return true;
    }

    @Override
    public boolean isOverlayEnabled() {
        return true;
    }

    @Override
    public boolean isCloseOnDrop() {
        return false;
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        DeviceProfile grid = launcher.getDeviceProfile();
        // The float cast makes this a real division; a 96-pixel cell over a 64-pixel icon gives
        // 1.5 rather than 1.
        return (float) grid.cellSizePx / grid.iconSizePx;
    }

    @Override
    public void onAllAppsShowing() {
        // The same call is made in both cases, with 900 as the second argument under RTL and 300
        // otherwise.
        if (DisplayUtils.isRtl(getResources())) {
            launcher.setAllAppsVisible(true, 900, null);
        } else {
            launcher.setAllAppsVisible(true, 300, null);
        }
        launcher.setInteractive(false);
    }

    /**
     * Re-shows all apps when the drop was a fling to delete, failed, or landed on something other
     * than the workspace, a delete target or a folder; on a failed drop onto the workspace the
     * item is placed in the current page's cell layout.
     */
    @Override
    public void onDragEnd(View target, DragController.DragObject dragObject,
                          boolean isFlingToDelete, boolean success) {
        // A successful drop onto the workspace, a delete target or a folder leaves the all-apps
        // view as the launcher set it.
        if (isFlingToDelete || !success ||
                (target != launcher.getWorkspace() && !(target instanceof DeleteDropTarget)
                        && !(target instanceof Folder))) {
            if (DisplayUtils.isRtl(getResources())) {
                launcher.setAllAppsVisible(true, 900, null);
            } else {
                launcher.setAllAppsVisible(true, 300, null);
            }
        }

        launcher.setInteractive(false);
        boolean isScrollable = true;
        if (!success) {
            if (target instanceof Workspace) {
                int currentScreen = launcher.getCurrentWorkspacePage();
                Workspace workspace = (Workspace) target;
                CellLayout layout = (CellLayout) workspace.getChildAt(currentScreen);
                ItemInfo itemInfo = (ItemInfo) dragObject.dragInfo;
                if (layout != null) {
                    layout.addItemToCell(itemInfo);
                    // When the item's cell is not free after placement, the workspace is hidden.
                    if (!layout.isAreaFree(null, itemInfo.cellX, itemInfo.cellY)) {
                        isScrollable = false;
                    }
                }
            }

            if (!isScrollable) {
                launcher.setWorkspaceVisible(false);
            }
            // Marks a failed drop as not handled.
            dragObject.dropHandled = false;
        }
    }

    @Override
    public void onLauncherResume(Launcher launcher, boolean animated, boolean fromInitialLaunch) {
    }

    @Override
    public void onLauncherPause(Launcher launcher, boolean animated, boolean finishRequest) {
    }

    @Override
    public void onLauncherTransition(Launcher launcher, boolean animated, boolean toWorkspace) {
        // Only a transition to the workspace deactivates search; other transitions leave it
        // active.
        if (toWorkspace) {
            searchController.deactivate();
        }
    }

    @Override
    public void onLauncherScroll(Launcher launcher, float progress) {
    }

    /**
     * Records the down position, intercepts downs that fall outside the content area, intercepts
     * moves while the overlay is shown and intercepts an up that completes a near-stationary side
     * tap.
     */
    private boolean shouldInterceptTouch(MotionEvent ev) {
        final DeviceProfile profile = launcher.getDeviceProfile();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                if (!contentBounds.isEmpty()) {
                    // First check if this is near the side of the view
                    Rect activeRect = new Rect(contentBounds);
                    // The content bounds are widened by half an icon on each side; with bounds
                    // from 100 to 900 and a 64-pixel icon, the active area runs from 68 to 932, so
                    // a down at x = 50 is intercepted.
                    activeRect.inset(-profile.iconSizePx / 2, 0);
                    if ((ev.getX() < activeRect.left) ||
                            (ev.getX() > activeRect.right)) {
                        lastInterceptPoint.set(x, y);
                        return true;
                    }
                } else if ((ev.getX() < getPaddingLeft() || (ev.getX() > getWidth() - getPaddingRight()))) {
                    lastInterceptPoint.set(x, y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While the overlay is up, moves go to this view so the lists underneath do not
                // scroll.
                if (appOperationView != null) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up is intercepted only after an intercepted side down and only if the finger
                // moved less than the touch slop, so a tap beside the content is kept but a drag
                // is not.
                if (lastInterceptPoint.x > -1) {
                    ViewConfiguration vc = ViewConfiguration.get(getContext());
                    float d = (float) Math.hypot(ev.getX() - lastInterceptPoint.x,
                            ev.getY() - lastInterceptPoint.y);
                    if (d < vc.getScaledTouchSlop()) {
                        return true;
                    }
                }
                // Fall through
            case MotionEvent.ACTION_CANCEL:
                lastInterceptPoint.set(-1, -1);
                break;
        }
        return false;
    }

    /**
     * Applies results only while the search bar has focus: the current page's trailing ad is
     * hidden, paging is locked and appsList is filtered to the results for that page's group.
     */
    @Override
    public void onSearchResult(String query, ArrayList<AppIconKey> apps) {
        if (!searchBarView.hasFocus()) {
            return;
        }
        isSearching = true;
        AppsGridAdapter.ItemViewHolder adViewHolder = null;
        // The current page's frame holds its recycler view at child 0, and the last adapter
        // position is checked for an ad holder; if that position is not laid out the holder is
        // null and nothing is hidden.
        ViewGroup pageView = (ViewGroup) ((AllAppsPagedView) contentView).getPageView(
                getCurrentPage());
        AllAppsRecyclerView recyclerView = null;
        if (pageView != null) {
            recyclerView =
                    ((AllAppsRecyclerView) pageView.getChildAt(0));
            adViewHolder = (AppsGridAdapter.ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(
                    recyclerView.getAdapter().getItemCount() - 1);
        }
        if (adViewHolder != null && (adViewHolder instanceof AppsGridAdapter.AdViewHolder)) {
            View content = ((AppsGridAdapter.AdViewHolder) adViewHolder).getAdContent();
            if (content != null) {
                // INVISIBLE keeps the ad's space in the layout while hiding its content.
                content.setVisibility(View.INVISIBLE);
            }
        }
        ((CategorizedPagedView) findViewById(R.id.apps_paged_view)).setScrollable(
                false);
        // A null result list leaves the list and the hint unchanged, though paging stays locked.
        if (apps != null) {
            String hint;
            if (apps.isEmpty()) {
                hint = getResources().getString(R.string.all_apps_no_search_results);
                // With no results the hint shows the no-results message formatted with the query.
                searchAdapterController.setHintText(String.format(hint, query));
            } else {
                searchQueryEmpty = query.equals("");
                searchRecyclerView.scrollToTop();
            }
            // Filtering needs a group id, so without a current page the results are not applied to
            // the list.
            if (recyclerView != null) {
                appsList.filterApps(apps, recyclerView.getGroupId(),
                        AlphabeticalAppsList.AppAction.APP_SEARCH);
            }
        }
    }

    /**
     * Undoes onSearchResult: shows the ad content again, unlocks paging, removes the filter and
     * resets the typed-key buffer so the next keystroke starts a fresh query.
     */
    @Override
    public void onSearchCleared() {
        isSearching = false;
        ViewGroup pageView = (ViewGroup) ((AllAppsPagedView) contentView).getPageView(
                getCurrentPage());
        AllAppsRecyclerView recyclerView = null;
        if (pageView != null) {
            recyclerView = ((AllAppsRecyclerView) pageView.getChildAt(0));
            AppsGridAdapter.ItemViewHolder adViewHolder =
                    (AppsGridAdapter.ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(
                            recyclerView.getAdapter().getItemCount() - 1);
            if (adViewHolder != null && (adViewHolder instanceof AppsGridAdapter.AdViewHolder)) {
                View content = ((AppsGridAdapter.AdViewHolder) adViewHolder).getAdContent();
                if (content != null) {
                    content.setVisibility(View.VISIBLE);
                }
            }
        }

        // Both launcher hooks run, open first and then close.
        launcher.onAllAppsOpen();
        launcher.onAllAppsClose();
        ((CategorizedPagedView) findViewById(R.id.apps_paged_view)).setScrollable(
                true);
        // The filter is cleared for the current page's group, or with a null group when there is
        // no current page.
        if (recyclerView != null) {
            appsList.filterApps(null, recyclerView.getGroupId(),
                    AlphabeticalAppsList.AppAction.APP_ALL);
        } else {
            appsList.filterApps(null, null, AlphabeticalAppsList.AppAction.APP_ALL);
        }
        // Clearing the text and spans and putting the cursor back at 0 returns the buffer to the
        // state set in the constructor.
        searchQuery.clear();
        searchQuery.clearSpans();
        Selection.setSelection(searchQuery, 0);
    }

    @Override
    public void onOperationDismissed() {
        dismissAppOperation();
    }

    @Override
    public void setAlphaValue() {
        // Dims the paged view, the search bar and the all-apps content to 40 percent while the
        // overlay is up; resetAlphaValue restores full opacity.
        contentView.setAlpha(0.4f);
        searchBarContainer.setAlpha(0.4f);
        findViewById(R.id.all_apps_content).setAlpha(0.4f);
    }

    @Override
    public void resetAlphaValue() {
        contentView.setAlpha(1.0f);
        searchBarContainer.setAlpha(1.0f);
        findViewById(R.id.all_apps_content).setAlpha(1.0f);
    }

    /**
     * Scans the pages in order and selects the first whose recycler view carries the given group
     * id; with no match the current page is left as it is.
     */
    public void setCurrentPageForCategory(int groupId) {
        CategorizedPagedView view = (CategorizedPagedView) contentView;
        for (int i = 0; i < view.getChildCount(); i++) {
            FrameLayout frameLayout = (FrameLayout) view.getChildAt(i);
            if (((AllAppsRecyclerView)
                    frameLayout.getChildAt(0)).getGroupId() == groupId) {
                // Going through setCurrentPage also stamps the time used by reportScrollIfIdle.
                setCurrentPage(i);
                break;
            }
        }
    }

    public void reportScrollIfIdle() {
        if (getContentView() != null) {
            long lastScrollTime = ((AllAppsPagedView) getContentView()).getTimeStamp();
            long timeNow = System.currentTimeMillis();
            // A stamp of 0 means nothing to report; with a stamp of 10000, now 16000 and an idle
            // timeout of 5000, 6000 ms have passed and the stats are logged.
            boolean idleEvent = lastScrollTime > 0
                    && timeNow - lastScrollTime > ConfigManager.getInstance(getContext()).
                    getIdleTimeout();
            if (idleEvent) {
                AllAppsPagedView allAppsPagedView = (AllAppsPagedView) getContentView();
                // The current page index is checked against the page count before its view is
                // read.
                if (allAppsPagedView.getCurrentPage() >= 0 && allAppsPagedView.getCurrentPage()
                        < allAppsPagedView.getPageCount()) {
                    View pageView = ((ViewGroup) allAppsPagedView.getPageView(
                            allAppsPagedView.getCurrentPage())).getChildAt(0);
                    if (pageView instanceof AllAppsRecyclerView) {
                        (((AllAppsRecyclerView) pageView)).logScrollStats(timeNow,
                                timeNow - lastScrollTime, ConfigManager.getInstance(getContext()).
                                        getIdleTimeout());
                    }
                }
            }
            ((AllAppsPagedView) getContentView()).setTimeStamp(0);
        }
    }

    public int getCurrentPageCategory() {
        // Assumes the current page index names an existing page whose frame holds a recycler view
        // at child 0.
        FrameLayout frameLayout = (FrameLayout) (((CategorizedPagedView) contentView)
                .getChildAt(getCurrentPage()));
        return ((AllAppsRecyclerView) frameLayout.getChildAt(0)).getGroupId();
    }

    public String getSearchSource() {
        // Any state other than the widget and workspace searches, including the default, reports
        // all_apps.
        String source = "all_apps";
        if (searchState == searchAnimState.WIDGET_SEARCH) {
            source = "searchWidget";
        } else if (searchState == searchAnimState.WORKSPACE_SEARCH) {
            source = "workspace";
        }
        return source;
    }

    /**
     * Clears the group data in appsList, then walks each page's laid-out views, adding apps tagged
     * AppIconInfo back to the list, removing views with no tag or a predicted-app tag, and
     * clearing the apps assigned to each slot.
     */
    public void clearGroupedApps() {
        Iterator<Map.Entry<Integer, AllAppsRecyclerView>> iter =
                groupRecyclerViews.entrySet().iterator();
        appsList.clearGroups();
        while (iter.hasNext()) {
            AllAppsRecyclerView groupRecyclerView = iter.next().getValue();

            int itemsSize = groupRecyclerView.getAdapter().getItemCount();

            for (int position = 0; position < itemsSize; position++) {
                // findViewByPosition only returns views that are currently laid out, so positions
                // off screen give null and are skipped.
                View childView = groupRecyclerView.getLayoutManager().findViewByPosition(position);
                if (childView != null &&
                        (childView.getTag() == null || childView.getTag() instanceof AppIconInfo ||
                                childView.getTag() instanceof PredictedAppInfo)) {
                    // Views tagged AppIconInfo are kept and their app added back to the list;
                    // views with no tag or a predicted-app tag are removed from the page.
                    if (childView.getTag() instanceof AppIconInfo) {
                        groupRecyclerView.getApps().addApps(Collections.singletonList(
                                (AppInfo) childView.getTag()));
                    } else {
                        groupRecyclerView.removeView(childView);
                    }
                    // clear the apps assigned to each slot
                    ArrayList<AppSlotManager> slots = (ArrayList) groupRecyclerView.getSlots();
                    // A page may have no slots, in which case there is nothing to clear.
                    if (slots != null) {
                        Iterator<AppSlotManager> slotIter = slots.iterator();
                        while (slotIter.hasNext()) {
                            AppSlotManager slot = slotIter.next();
                            slot.getAssignedApps().clear();
                        }
                    }
                }
            }
        }
    }
}
