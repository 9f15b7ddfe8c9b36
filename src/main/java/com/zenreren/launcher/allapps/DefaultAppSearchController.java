/*
 * Runs the all-apps search bar: createView inflates the bar and binds the edit field, clear
 * button, web-search button and container touch handling, and text edits become either the full
 * app list or a SearchHelper query that fills searchAdapter. When the edit field gains focus, it
 * gives focus up, opens SearchActivity2 and logs a click. When it loses focus, the bar returns to
 * its idle look, the content slides back and activate() leaves search through exitSearch.
 * createView must run before the other methods because they use the views it binds, and initialize
 * must run before any text change or exit because those use searchHelper. Search events are posted
 * to LauncherModel.handler and reported through logSearchEvent.
 */
package com.zenreren.launcher.allapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.R;
import com.zenreren.launcher.Launcher;
import com.zenreren.launcher.LauncherModel;
import com.zenreren.launcher.Workspace;
import com.zenreren.launcher.search.SearchRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.search.AppIconKey;
import app.search.AppInfo;
import app.search.ClassResolver;
import app.search.ConfigManager;
import app.search.DisplayUtils;
import app.search.SearchActivity2;
import app.search.SearchController;
import app.SearchHelper;
import app.TransitionHelper;

/**
 * Acts as the text watcher, editor-action listener and click listener for the views that
 * createView binds.
 */
public final class DefaultAppSearchController extends SearchController implements
        TextWatcher, TextView.OnEditorActionListener, View.OnClickListener {

    private final Context context;
    /**
     * Hides the keyboard on container touch, on exit and on non-search editor actions, and shows
     * it after a delay in showKeyboard.
     */
    final InputMethodManager inputMethodManager;

    private ViewGroup containerView;
    View contentView;
    private View searchRootView;
    ViewGroup searchContainer;

    private View searchIcon;
    /**
     * Records whether the last interaction was a click or a focus change; showKeyboard reads it so
     * that a focus change during workspace search opens no keyboard.
     */
    private searchAction lastSearchAction;
    View searchBar;
    /**
     * Static, so every instance shares it; it is cleared when the content slide-back ends, and
     * while it is true showKeyboard returns before it asks for the keyboard.
     */
    public static boolean isAnimating = false;

    private AllAppsContainerView allAppsContainer;
    private Button webSearchButton;
    private SearchHelper searchHelper;
    private View clearButton;
    AllAppsSearchEditView searchEditText;
    SearchRecyclerView searchRecyclerView;

    /**
     * containerView must be an AllAppsContainerView, because it is also cast and kept as
     * allAppsContainer, and the cast throws otherwise.
     */
    public DefaultAppSearchController(Context context, ViewGroup containerView, SearchRecyclerView searchRecyclerView) {
        this.context = context;
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.containerView = containerView;
        this.allAppsContainer = (AllAppsContainerView) containerView;
        this.searchRecyclerView = searchRecyclerView;

    }

    enum searchAction {
        ON_CLICK,
        ON_FOCUS_CHANGE,
    }

    @Override
    public void activate() {
        exitSearch(true,
                focusEditRunnable);
    }

    /**
     * Moves focus off the edit field onto the results list once exitSearch or the back-key path
     * has cleared the results.
     */
    Runnable focusEditRunnable =  new Runnable() {
        @Override
        public void run() {
            searchRecyclerView.requestFocus();
        }
    };

    @Override
    public View createView(final ViewGroup root) {

        // Any touch on the container hides the keyboard; returning false lets the touch go on to
        // the views beneath.
        containerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
                return false;
            }
        });

        contentView = containerView.findViewById(R.id.content);

        // The bar is inflated with root's layout parameters but is not attached to root; it is
        // returned at the end of createView instead.
        searchRootView = LayoutInflater.from(root.getContext()).inflate(R.layout.all_apps_search_bar, root, false);
        // Bind the views.
        searchRootView.setOnClickListener(this);

        searchContainer = (LinearLayout) searchRootView.findViewById(R.id.search_row);
        // The shared TransitionHelper animates layout changes in the search row, and the focus
        // listener below turns this on or off for the row.
        searchContainer.setLayoutTransition(TransitionHelper.instance());
        searchIcon = searchRootView.findViewById(io.mobitech.content.R.id.search_button);

        searchBar = searchRootView.findViewById(R.id.search_bar);
        clearButton = searchBar.findViewById(R.id.search_clear_button);
        clearButton.setOnClickListener(this);

        webSearchButton = searchRootView.findViewById(R.id.web_search_button);

        searchEditText = searchBar.findViewById(R.id.search_edit_text);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnClickListener(this);
        // ExitSearchRunnable clears the text, empties the adapter and then runs focusEditRunnable,
        // so after the back key focus ends on the results list.
        searchEditText.setOnBackKeyListener(new AllAppsSearchEditView.OnBackKeyListener() {
            @Override
            public void onBackKey() {
                // the search is left once the back key has also reached the keyboard
                searchEditText.post(new ExitSearchRunnable(DefaultAppSearchController.this, true, focusEditRunnable));
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                ViewGroup searchResultContainer = containerView.findViewById(R.id.search_results_container);
                View baseContainer = containerView.findViewById(R.id.base_container);
                lastSearchAction = searchAction.ON_FOCUS_CHANGE;
                View contentViews = containerView.findViewById(R.id.all_apps_content);

                // While in all-apps search, layout changes in the row are not animated by the
                // shared transition; in any other state they are.
                if (allAppsContainer.searchState == AllAppsContainerView.searchAnimState.ALL_APPS_SEARCH) {
                    TransitionHelper.instance().excludeView(searchContainer);
                } else {
                    TransitionHelper.instance().includeView(searchContainer);
                }

                Log.d("DefaultAppSearchController", "onFocusChange: hasFocus : " + b);
                // Focus gained: the field gives focus up at once and SearchActivity2 opens, so the
                // field never stays focused on this path.
                if (b) {
                    searchEditText.clearFocus();

                    Intent intent = new Intent(context, SearchActivity2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);

                    // In all-apps mode the click is logged with the current category page; in
                    // workspace or widget search it is logged with the search source and the
                    // workspace's current page.
                    if (allAppsContainer.searchState != AllAppsContainerView.searchAnimState.WORKSPACE_SEARCH
                            && ((AllAppsContainerView) containerView).searchState != AllAppsContainerView.searchAnimState.WIDGET_SEARCH) {

                        // Stays 0 if reading the category page throws, so the log still has a
                        // page.
                        int tempCategory = 0;
                        try {
                            tempCategory = allAppsContainer.getCurrentPageCategory();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final int page = tempCategory;
                        LauncherModel.handler.post(new Runnable() {
                            public void run() {
                                logSearchEvent(context, null, "SEARCH_BAR_CLICKED", "all_apps", page);
                            }
                        });
                    } else {
                        final String searchSource = allAppsContainer.getSearchSource();
                        LauncherModel.handler.post(new Runnable() {
                            public void run() {
                                // Falls back to page 0 when the launcher has no workspace.
                                int workspacePage = Workspace.getLauncher().getWorkspace() != null ? Workspace.getLauncher().getWorkspace().getCurrentPage() : 0;
                                logSearchEvent(context, null, "SEARCH_BAR_CLICKED", searchSource, workspacePage);
                            }
                        });
                    }
                } else {
                    // Focus lost: the bar takes its idle hint, colours and icon, both content
                    // views animate back over 300 ms, the results container is hidden and
                    // activate() leaves search.
                    allAppsContainer.setBackgroundColor(Color.argb(153, 0, 0, 0)); // 60% black

                    searchEditText.setHint(context.getResources().getString(R.string.all_apps_search_bar_hint));
                    clearButton.setVisibility(View.INVISIBLE);
                    webSearchButton.setVisibility(View.GONE);
                    searchEditText.setTextColor(Color.argb(137, 255, 255, 255)); // 55% white

                    ((ImageView)searchIcon).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_search_idle));
                    searchBar.setBackground(context.getResources().getDrawable(R.drawable.search_bar_idle_background));

                    final View slidingView = contentViews;

                    // Both animations return translation to 0 and alpha to 1, which undoes any
                    // slide-out; visibility is set again only when each animation ends.
                    slidingView.animate()
                            .translationX(0)
                            .alpha(1f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    slidingView.setVisibility(View.VISIBLE);
                                }
                            });

                    contentView.animate()
                            .translationY(0)
                            .alpha(1f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(final Animator animation) {
                                    super.onAnimationEnd(animation);
                                    contentView.setVisibility(View.VISIBLE);
                                    // isAnimating is cleared only when the content animation ends,
                                    // and from then on showKeyboard may request the keyboard
                                    // again.
                                    isAnimating = false;
                                }
                            });

                    searchResultContainer.setVisibility(View.GONE);
                    baseContainer.setVisibility(View.VISIBLE);

                    activate();
                }
            }
        });


        // Does the same web search as IME_ACTION_SEARCH in onEditorAction: a non-empty query is
        // encoded, added to the configured prefix, opened with ACTION_VIEW and logged, and an
        // empty or null query shows a toast instead.
        webSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String query = searchInput.getQuery();
                String searchUrlPrefix = ConfigManager.getInstance(context).getSearchUrlPrefix();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                String url = searchUrlPrefix;

                if (query == null) {
                    query = "";
                }

                if (!query.isEmpty()) {
                    // Perform URL encoding
                    try {
                        // URLEncoder turns spaces into '+' and reserved characters into %XX, so
                        // the query "a b&c" becomes "a+b%26c" after the prefix; if encoding threw,
                        // url would stay the bare prefix.
                        url = searchUrlPrefix + URLEncoder.encode(query, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);

                    // Final copies let the posted runnable capture them; page -1 is passed because
                    // a web search has no page.
                    final String queryValue = query ;
                    final String searchSource = allAppsContainer.getSearchSource();

                    LauncherModel.handler.post(new Runnable() {
                        public void run() {
                            logSearchEvent(context, queryValue, "WEB_SEARCH", searchSource, -1);
                        }
                    });

                } else {
                    Toast toast = Toast.makeText(context, Workspace.getLauncher().getResources().getString(R.string.web_search_empty_query), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        return searchRootView;
    }

    /**
     * The hint is held as real text, so on focus an empty field or one showing the hint is
     * emptied, and on blur an empty field gets the hint written in, dimmed to 26% black only if
     * the field still has focus.
     */
    public void setSearchFocused(boolean hasfocus) {
        searchEditText.setCursorVisible(hasfocus);
        String searchTextDisplay = searchEditText.getText().toString();

        if (hasfocus) {
            if (searchTextDisplay.isEmpty() || searchTextDisplay.equals(context.getResources().getString(R.string.all_apps_search_bar_hint))) {
                searchEditText.setText("");
            }
        } else {
            if (searchTextDisplay.isEmpty()) {
                if (searchEditText.hasFocus()) {
                    searchEditText.setTextColor(Color.argb(66, 0, 0, 0)); // 0.26 black
                }
                searchEditText.setText(context.getResources().getString(R.string.all_apps_search_bar_hint));
            }
        }
    }
    @Override
    public void focusSearch() {
        searchEditText.requestFocus();
        showKeyboard();
    }

    @Override
    public boolean isSearchFocused() {
        return searchEditText.isFocused();
    }

    @Override
    public void initialize() {
        searchHelper = new SearchHelper(searchInput);
    }

    @Override
    public void deactivate() {
        // Leaves search without passing a focus callback.
        exitSearch(false,
                null);
    }

    @Override
    public void onClick(View v) {
        View searchResultView = containerView.findViewById(R.id.search_results_container);
        containerView.findViewById(R.id.base_container);

        // Set before branching, so showKeyboard, called on the bar-tap path, treats every click as
        // a click rather than a focus change.
        lastSearchAction = searchAction.ON_CLICK;
        // Tap on the bar row: the hint goes, the cursor and results container show, the search
        // start time is recorded and the keyboard is requested.
        if (v == searchRootView) {
            searchEditText.setHint("");
            searchEditText.setCursorVisible(true);
            searchEditText.setTextColor(Color.argb(138, 0, 0, 0)); // 0.54 black

            searchResultView.setVisibility(View.VISIBLE);

            setSearchStartTime(System.currentTimeMillis());
            showKeyboard();
        } else if (v == clearButton) {
            final String query = searchEditText.getText().toString();
            // The hint string stands for an empty field, so it is left in place; the event logs
            // the text as it was before clearing.
            if (!query.equals(context.getResources().getString(R.string.all_apps_search_bar_hint))) {
                searchEditText.setText("");
            }

            final String searchSource = allAppsContainer.getSearchSource();
            LauncherModel.handler.post(new Runnable() {
                public void run() {
                    logSearchEvent(context, query, "DISMISS_SEARCH", searchSource, -1);
                }
            });

        } else if (v == searchEditText) {
            // Tap on the field itself: the hint goes, the colour is set to 54% black, and
            // setSearchFocused(true) empties the field if it showed the hint.
            searchEditText.setHint("");
            searchEditText.setTextColor(Color.argb(138, 0, 0, 0));
            setSearchFocused(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        if (query.equals(context.getResources().getString(R.string.all_apps_search_bar_hint))) {
            return;
        }
        searchInput.setQuery(query);

        // Empty query: every non-null app in the list stored under key -200 is shown by icon key,
        // and if that key is missing the helper is set to searching and the results are cleared.
        if (query.isEmpty()) {
            if (((Launcher) context).getModel().getGroupIdAppInfoListMap() != null && ((Launcher) context).getModel().getGroupIdAppInfoListMap().containsKey(-200)) {
                ArrayList<AppInfo> allAppInfoList = (ArrayList) ((Launcher) context).getModel().getGroupIdAppInfoListMap().get(-200);
                ArrayList<AppIconKey> list = new ArrayList<>();
                if (allAppInfoList != null) {
                    // The loop holds the list's monitor, so code that locks the same list cannot
                    // change it mid-loop.
                    synchronized (allAppInfoList) {
                        for (AppInfo info : allAppInfoList) {
                            if (info != null)
                                list.add(info.getIconKey());
                        }
                    }
                }

                searchAdapter.showResults("", list);
            } else {
                searchHelper.setSearching(true);
                searchAdapter.clear();
            }
        } else {
            // Non-empty text goes to searchHelper.search, which fills searchAdapter.
            searchHelper.setSearching(false);
            searchHelper.search(query, searchAdapter);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = searchInput.getQuery();
            String searchUrlPrefix = ConfigManager.getInstance(context).getSearchUrlPrefix();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            String url = searchUrlPrefix;

            if (query == null) {
                query = "";
            }

            if (!query.isEmpty()) {
                // Perform URL encoding
                try {
                    url = searchUrlPrefix + URLEncoder.encode(query, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                intent.setData(Uri.parse(url));
                context.startActivity(intent);

                final String queryValue = query;
                final String searchSource = allAppsContainer.getSearchSource();
                LauncherModel.handler.post(new Runnable() {
                    public void run() {
                        logSearchEvent(context, queryValue, "WEB_SEARCH", searchSource, -1);
                    }
                });
            } else {
                Toast toast = Toast.makeText(context, Workspace.getLauncher().getResources().getString(R.string.web_search_empty_query), Toast.LENGTH_SHORT);
                toast.show();
                return false;
            }
        }

        // With a search state other than 1 the method returns here; with state 1 it falls through
        // to the final false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && searchInput.getSearchState() != 1) {
            return false;
        }

        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            inputMethodManager.hideSoftInputFromWindow(containerView.getWindowToken(), 0);

            final String query = searchEditText.getText().toString();
            final String searchSource = allAppsContainer.getSearchSource();

            LauncherModel.handler.post(new Runnable() {
                public void run() {
                    logSearchEvent(context, query, "SEARCH_ENTER_CLICK", searchSource, -1);
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Focuses the field, shows every app when the field is empty or shows the hint, and then sets
     * the text: with the cursor visible a hint or empty field is emptied, and with it hidden the
     * hint is written in.
     */
    public void showKeyboard() {
        DisplayUtils.dpToPx(0.0F, context.getResources().getDisplayMetrics());

        int delay = 200;
        searchEditText.requestFocus();
        String searchTextDisplay = searchEditText.getText().toString();

        if (searchTextDisplay.equals(context.getResources().getString(R.string.all_apps_search_bar_hint)) || searchTextDisplay.isEmpty()) {
            if (((Launcher) context).getModel().getGroupIdAppInfoListMap() != null && ((Launcher) context).getModel().getGroupIdAppInfoListMap().containsKey(-200)) {
                ArrayList<AppInfo> allAppInfoList = (ArrayList) ((Launcher) context).getModel().getGroupIdAppInfoListMap().get(-200);
                ArrayList<AppIconKey> list = new ArrayList<>();
                if (allAppInfoList != null) {
                    synchronized (allAppInfoList) {
                        for (AppInfo info : allAppInfoList) {
                            // Unlike afterTextChanged, this path also skips apps that have no
                            // title or icon.
                            if (info != null && (info.title != null && info.icon != null))
                                list.add(info.getIconKey());
                        }
                    }
                }

                searchAdapter.showResults("", list);
            }
        }

        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        if (searchEditText.isCursorVisible()) {
            if (searchTextDisplay.isEmpty() || searchTextDisplay.equals(context.getResources().getString(R.string.all_apps_search_bar_hint))) {
                searchEditText.setText("");
            }
        } else {
            searchEditText.setText(context.getResources().getString(R.string.all_apps_search_bar_hint));
        }

        // A focus change during workspace search opens no keyboard, and neither does a running
        // animation.
        if (lastSearchAction == searchAction.ON_FOCUS_CHANGE && allAppsContainer.searchState == AllAppsContainerView.searchAnimState.WORKSPACE_SEARCH) {
            return;
        }

        if (isAnimating) {
            return;
        }
        
        // new Handler() binds to the calling thread's looper, so showKeyboard must run on a thread
        // that has one, such as the UI thread; the keyboard is asked for 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delay);
    }

    /**
     * Clearing non-empty text fires afterTextChanged, which fills the full list; outside workspace
     * and widget search the adapter is then emptied, onDone runs and focus is cleared, but inside
     * them only the keyboard is hidden and onDone never runs.
     */
    void exitSearch(boolean clearText, final Runnable onDone) {
        searchHelper.setSearching(true);

        boolean needsAnimation = false;
        if (searchEditText.getText().toString().length() > 0) {
            needsAnimation = true;
        }

        DisplayUtils.dpToPx(0.0F, context.getResources().getDisplayMetrics());

        if (needsAnimation) {
            searchEditText.setText("");
        }
        if (((AllAppsContainerView) containerView).searchState != AllAppsContainerView.searchAnimState.WORKSPACE_SEARCH && ((AllAppsContainerView) containerView).searchState != AllAppsContainerView.searchAnimState.WIDGET_SEARCH) {
            searchAdapter.clear();
            if (onDone != null) {
                onDone.run();
            }
            searchEditText.clearFocus();
        }

        inputMethodManager.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
    }

    // Reports a search event through a tracker class that is resolved reflectively.
    private static void logSearchEvent(Context context, String query, String event, String source, int page) {
        // Failures in the lookup or the call are unwrapped: the cause is rethrown when there is
        // one, and rethrow then passes any throwable on without a checked declaration.
        try {
            Object tracker;
            try {
                Object[] args = {context};
                tracker = ((Class<?>) ClassResolver.resolve('\0', 12, 4)).getMethod("\u02cf", Context.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                // Fills the seven-parameter signature in order: query, event, two zero ints, a
                // null string, source and page, where page is -1 for events without a page.
                Object[] args = new Object[7];
                args[6] = page;
                args[5] = source;
                args[4] = null;
                args[3] = 0;
                args[2] = 0;
                args[1] = event;
                args[0] = query;
                ((Class<?>) ClassResolver.resolve('\0', 12, 4))
                        .getMethod("\u02ca", String.class, String.class, int.class, int.class, String.class,
                                String.class, int.class).invoke(tracker, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw DefaultAppSearchController.<RuntimeException>rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
