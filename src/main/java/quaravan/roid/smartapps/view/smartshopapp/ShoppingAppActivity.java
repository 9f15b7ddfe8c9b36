/*
 * Runs a tabbed shopping search screen with one pager page per app of a group, where the group key
 * comes from the last path segment of a deep link, and one search box that runs a query across
 * every page. onCreate reads the key and the options, loads the group's apps and the selected
 * groups, then builds the suggestion list, the search listeners, the pager adapter and the tab
 * views in that order. Typing fetches remote suggestions merged with saved history. Submitting a
 * query or tapping a suggestion calls searchTabs, which hands each page fragment its app's search
 * URL with the query filled in and saves the query as recent. The app chooser dialog edits the
 * group through the static messageHandler, where codes 101 and 102 update the selection and
 * rebuild the tabs, and back presses pass through several stages before a two-press exit.
 */
package quaravan.roid.smartapps.view.smartshopapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import quaravan.roid.smartapps.custom_views.MyViewPager;

import app.search.AppGroup;
import app.search.DebouncedClickListener;
import app.search.HostActivity;
import app.search.ImeBackListener;
import app.search.R;
import app.search.RetrofitProvider;
import app.search.SearchEngine;
import app.search.SearchHistoryDatabase;
import app.search.SearchService;
import app.search.SmartAppUtils;
import app.search.SmartAppsPopupAdapter;
import core.SuggestionItem;
import app.search.TabWebFragment;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoppingAppActivity extends HostActivity {

    /**
     * The activity's own context, used for toasts, SmartAppUtils lookups and Glide.
     */
    Context context = this;
    ImageView addTabButton;
    RecyclerView suggestionList;
    EditTextBackEvent searchBox;
    TabLayout tabLayout;
    ImageView searchIcon;
    LinearLayout  searchContainer;
    MyViewPager viewPager;
    /**
     * Per-tab models that setupTabs builds in the same order as apps, so index i of this list is
     * page i of the pager.
     */
    private ArrayList<TabAppsModel> tabApps;
    /**
     * Page fragments indexed by pager position. Each TabPagerAdapter constructor creates a new
     * list, getItem and instantiateItem fill it, and searchTabs and onBackPressed index into it.
     */
    private List<TabSearchListener> tabFragments;
    /**
     * Apps of the current group, one tab each; onCreate and message 102 reload it from
     * SmartAppUtils.
     */
    List<SearchEngine> apps = new ArrayList<>();
    List<AppGroup> tabGroups;
    /**
     * Position of this group inside tabGroups; the chooser, the handler and the Save button read
     * and replace the entry at this index.
     */
    int selectedTabIndex = -1;
    /**
     * Static, so it can be reached without a reference to this instance. onResume points it back
     * at this activity's handler, and onDestroy clears it only if it still points here, so a newer
     * instance's handler is left in place.
     */
    public static Handler messageHandler;
    private Handler ownMessageHandler;
    /**
     * Group key taken from the deep link; onCreate stops early while it is null.
     */
    String tabKey = null;
    /**
     * Query from the search_text parameter, run on every tab one second after setup.
     */
    String initialQuery = null;
    /**
     * Page to open from the position parameter; 0 when the parameter is missing or not a number.
     */
    int initialPosition = 0;
    /**
     * Message line of the chooser dialog; null until the dialog is shown the first time.
     */
    TextView messageText;
    private TabPagerAdapter tabPagerAdapter;
    private SuggestionAdapter suggestionAdapter;
    private ArrayList<SuggestionItem> searchSuggestions;
    private String searchQuery;
    private ArrayList<SuggestionItem> recentSuggestions;
    /**
     * Set when a suggestion is tapped, so the text change caused by setText hides the list instead
     * of fetching suggestions for the chosen text.
     */
    private boolean skipNextTextChange;
    /**
     * While false, the next onTextChanged call is skipped and turns it back on; onCreate clears it
     * before setting the initial query.
     */
    private boolean textWatcherEnabled = true;
    /**
     * Static flag read by onBackPressed. While it is false and pages exist, a back press stops
     * after clearing the search, and every press that reaches the exit check resets it to false.
     */
    public static boolean exitPending;
    /**
     * The suggestion request in flight; fetchSuggestions cancels it before starting the next one.
     */
    Call<String> searchCall = null;
    /**
     * Time of the back press that last showed the exit toast; a second press within 2000 ms of it
     * leaves the activity.
     */
    private long lastBackPressTime;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_smart);
        // Must run before anything below touches the views.
        bindViews();

        if (getIntent() != null && getIntent().getData() != null) {
            // Read the group key and the options from the deep link
            Uri data = getIntent().getData();
            assert data != null;
            // For a path such as /shop/fashion the key is "fashion"; with one segment or none,
            // tabKey stays null and the toast below ends onCreate.
            List<String> segments = data.getPathSegments();
            if (segments.size() > 1)
                tabKey = segments.get(segments.size() - 1);
            if (tabKey == null) {
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (data.getQueryParameterNames().contains("search_text"))
                initialQuery = data.getQueryParameter("search_text");
            if (data.getQueryParameterNames().contains("position")) {
                try {
                    // A value such as "abc", or an empty value, throws NumberFormatException and
                    // falls back to page 0.
                    initialPosition = Integer.parseInt(Objects.requireNonNull(data.getQueryParameter("position")));
                } catch (NumberFormatException e) {
                    initialPosition = 0;
                }
            }
        } else if (getIntent() != null) {
            // Without a deep link, tabKey is still null at this point, so the check below shows
            // the toast and returns.
            int position = getIntent().getIntExtra("position",0);
            if(viewPager != null)
                viewPager.setCurrentItem(position);
        }
        // Any path without a key returns here, before the suggestion list, adapters and handler
        // are created.
        if (tabKey == null) {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
            return;
        }

        apps = SmartAppUtils.getAppsForGroup(context, tabKey);
        tabGroups = SmartAppUtils.getSelectedSmartApps(context);
        // Locates this group among the saved selected groups; the chooser and handler edit the
        // entry at this index.
        selectedTabIndex = SmartAppUtils.indexOfGroup(tabGroups, tabKey);

        searchSuggestions = new ArrayList<>();
        recentSuggestions = new ArrayList<>();
        suggestionList.setLayoutManager(new LinearLayoutManager(this));
        suggestionList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter keeps the list it receives here, and updateSuggestions refills that same
        // list; later reassignments of searchSuggestions do not change what the adapter holds.
        suggestionAdapter = new SuggestionAdapter(searchSuggestions);
        suggestionList.setAdapter(suggestionAdapter);

        // Loads saved searches up front so they can be shown as soon as the box is touched.
        recentSuggestions = SearchHistoryDatabase.getInstance(context).getRecentSearches();
        // setupSearch needs suggestionAdapter, and setupTabViews needs the tabs that setupTabs
        // creates through setupWithViewPager, so this order must hold.
        setupSearch();
        setupTabs();
        setupTabViews();
        // Posted, so that the pager first creates its pages in tab order, which searchTabs relies on.
        viewPager.post(() -> viewPager.setCurrentItem(initialPosition));


        if (initialQuery != null) {
            // After one second, puts the initial query in the box while textWatcherEnabled is
            // false, so the single resulting onTextChanged is skipped and no suggestions are
            // fetched, then runs the query on every tab.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    textWatcherEnabled = false;
                    searchBox.setText(initialQuery);
                    hideKeyboard();
                    showProgressBars();
                    suggestionList.setVisibility(View.GONE);
                    tabPagerAdapter.searchTabs(initialQuery);
                }
            }, 1000);

        }

        messageHandler = ownMessageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 101: an app was toggled in the chooser (arg1 111 removes it), 102: the selection was saved
                if (msg.what == 101) {
                    // Edits this group's app list inside tabGroups. An arg1 of 111 removes the app
                    // whose code matches msg.obj, and any other arg1 appends msg.obj.
                    AppGroup selectedGroup = tabGroups.get(selectedTabIndex);
                    List<SearchEngine> selectedApps = selectedGroup.getApps();
                    if (selectedApps == null)
                        selectedApps = new ArrayList<>();
                    if (msg.arg1 == 111)
                        SmartAppUtils.removeAppByName(selectedApps, ((SearchEngine)msg.obj).getCode());
                    else
                        selectedApps.add((SearchEngine)msg.obj);

                    // Replaces the entry with a new AppGroup that keeps the name, image and
                    // deeplink; storage changes only when Save writes tabGroups.
                    tabGroups.set(selectedTabIndex, new AppGroup(selectedGroup.getName(),
                            selectedGroup.getImageUrl(), selectedGroup.getDeeplink(), selectedApps));
                    // Clears the "select at least two apps" warning once the selection changes.
                    if (messageText != null)
                        messageText.setText("");
                } else if (msg.what == 102) {
                    // the apps changed, rebuild the tabs
                    if (tabFragments != null)
                        tabFragments.clear();
                    // Save has just stored the selection, so the apps are reloaded and a new
                    // adapter and new tab views are built from them.
                    apps = SmartAppUtils.getAppsForGroup(context, tabKey);
                    setupTabs();
                    setupTabViews();

                }
            }

        };
        // A group with no apps opens the chooser at once; cancelling it while the group is still
        // empty finishes the activity.
        if (apps == null || apps.size() == 0)
            showAppChooser();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the static handler back at this instance when it returns to the foreground.
        if (ownMessageHandler != null)
            messageHandler = ownMessageHandler;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if no other instance has taken it over.
        if (messageHandler == ownMessageHandler)
            messageHandler = null;
        super.onDestroy();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.view_pager_ta);
        tabLayout = findViewById(R.id.tab_layout_ta);
        searchBox = findViewById(R.id.et_search);
        searchIcon = findViewById(R.id.iv_search_ta);
        suggestionList = findViewById(R.id.rv_search_suggestions);
        searchContainer = findViewById(R.id.ll_search_view);
        addTabButton = findViewById(R.id.add_tabs);
        // The chooser opens through onDebouncedClick, with 1000 passed to DebouncedClickListener.
        addTabButton.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View view) {
                showAppChooser();
            }
        });
    }

    private void setupSearch() {
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an empty box reloads history from the database and shows it; tapping
                // when text is present hides the list.
                if (Objects.requireNonNull(searchBox.getText()).toString().equalsIgnoreCase("")) {
                    recentSuggestions = SearchHistoryDatabase.getInstance(ShoppingAppActivity.this).getRecentSearches();
                    suggestionAdapter.updateSuggestions(recentSuggestions);
                    suggestionList.setVisibility(View.VISIBLE);
                } else {
                    suggestionList.setVisibility(View.GONE);
                }
            }
        });
        // The whole previous query is selected on focus, so typing replaces it.
        searchBox.setSelectAllOnFocus(true);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // Skips exactly one change and re-enables the watcher for the ones that follow.
                if(!textWatcherEnabled) {
                    textWatcherEnabled = true;
                    return;
                }
                // Trimmed, so "  shoes " becomes "shoes", while the emptiness check below uses the
                // untrimmed sequence, so text of spaces only fetches suggestions for "".
                searchQuery = Objects.requireNonNull(searchBox.getText()).toString().trim();

                // Empty text shows saved history; other text fetches suggestions unless the change
                // came from a tapped suggestion.
                if (sequence.length() <= 0) {
                    recentSuggestions = new ArrayList<>();
                    recentSuggestions = SearchHistoryDatabase.getInstance(ShoppingAppActivity.this).getRecentSearches();
                    suggestionAdapter.updateSuggestions(recentSuggestions);
                    suggestionList.setVisibility(View.VISIBLE);
                } else {
                    if (skipNextTextChange) {
                        suggestionList.setVisibility(View.GONE);
                        skipNextTextChange = false;
                    } else {
                        fetchSuggestions(searchQuery);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Handle visibility changes
                if (hasFocus) {
                    // Show suggestions and the suggestion list when the search box is focused
                    suggestionList.setVisibility(View.VISIBLE);
                    // On focus the list is shown, and it is filled with history only when the box
                    // is empty; otherwise the current rows stay.
                    if (Objects.requireNonNull(searchBox.getText()).length() <= 0) {
                        // If the text is empty, show recent suggestions
                        recentSuggestions = new ArrayList<>();
                        recentSuggestions = SearchHistoryDatabase.getInstance(ShoppingAppActivity.this).getRecentSearches();
                        suggestionAdapter.updateSuggestions(recentSuggestions);
                        suggestionList.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Hide suggestions when focus is lost
                    suggestionList.setVisibility(View.GONE);
                }
            }
        });
        searchBox.setOnEditTextImeBackListener(new ImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                // The IME back key only drops focus, and the focus listener then hides the
                // suggestions.
                searchBox.clearFocus();
            }
        });

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs the query on all tabs and returns true to mark it
                // handled; other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Handle search action
                    if (tabPagerAdapter != null) {
                        hideKeyboard();
                    }
                    showProgressBars();
                    tabPagerAdapter.searchTabs(v.getText().toString().trim());
                    suggestionList.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }

    private void showProgressBars() {
        // Shows the progress bar of every tab, then hides them all after 3000 ms, whether or not
        // the pages have finished. Each tab must already have its custom view from setupTabViews.
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = Objects.requireNonNull(tab).getCustomView();

            Objects.requireNonNull(tabView).findViewById(R.id.progress_bar_ta).setVisibility(View.VISIBLE);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                for (int i = 0; i < tabLayout.getTabCount(); ++i) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    View tabView = Objects.requireNonNull(tab).getCustomView();

                    Objects.requireNonNull(tabView).findViewById(R.id.progress_bar_ta).setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);
    }


    private void setupTabs() {

        List<String> appName = new ArrayList<>();
        List<String> appCode = new ArrayList<>();
        List<String> urlList = new ArrayList<>();
        List<String> imageList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();

        // Four or more apps make the tabs scroll; three or fewer share the width in fixed mode.
        if (apps.size() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        for (SearchEngine appDatum : apps) {
            imageList.add(appDatum.getImageUrl());
            urlList.add(appDatum.getSearchUrl());
            appName.add(appDatum.getName());
            // Color.parseColor accepts forms such as "#RRGGBB"; any other string throws and stops
            // setup.
            colorList.add(Color.parseColor(appDatum.getColor()));
            // The model's url comes from the app code and group key through SmartAppUtils, while
            // the search URL is kept separately for searchTabs.
            appCode.add(SmartAppUtils.getSmartAppField(this, appDatum.getCode(), tabKey));
        }

        // The list is reused across rebuilds, so the models stay in step with the current apps.
        if (tabApps == null)
            tabApps = new ArrayList<>();
        else
            tabApps.clear();

        for (int i = 0; i < apps.size(); i++) {
            TabAppsModel appsModel = new TabAppsModel();
            appsModel.setUrl(appCode.get(i));
            appsModel.setSearchUrl(urlList.get(i));
            appsModel.setColor(colorList.get(i));
            appsModel.setImageUrl(imageList.get(i));
            appsModel.setName(appName.get(i));

            tabApps.add(appsModel);
        }

        // A new adapter on every call; its constructor replaces tabFragments with an empty list.
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabApps, viewPager, this);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Keeps every page alive, so a fragment is created for each tab, tabFragments covers all
        // of them, and searchTabs reaches every page.
        viewPager.setOffscreenPageLimit(tabApps.size());

        // The header starts in the first tab's colour until a page is selected.
        if (tabApps != null && tabApps.size() > 0)
            applyStatusBarColor(tabApps.get(0).getColor());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Recolours the header to the colour of the newly selected tab.
                if (tabApps != null && tabApps.size() > 0 && tabApps.get(i) != null) {
                    applyStatusBarColor(tabApps.get(i).getColor());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    // Give every tab its custom view
    private void setupTabViews() {

        // Must run after setupWithViewPager, which creates the tabs that receive these views.
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(tabPagerAdapter.createTabView(i));
        }
    }

    private void applyStatusBarColor(int color) {
        // Paints the status bar and the tab strip, add button and search container in one colour,
        // so the header matches the selected tab.
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        if(Build.VERSION.SDK_INT >= 21) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, together with the cleared translucent flag, lets
            // setStatusBarColor take effect on API 21 and above.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if(Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(color);
        }

        tabLayout.setBackgroundColor(color);
        addTabButton.setBackgroundColor(color);
        searchContainer.setBackgroundColor(color);
    }

    public void setPagingEnabled(Boolean isPagingEnabled) {
        // Public pass-through to MyViewPager.
        viewPager.setPagingEnabled(isPagingEnabled);
    }


    private void showAppChooser() {
        // This local list of all available groups hides the apps field.
        List<AppGroup> apps = SmartAppUtils.getSmartAppGroups(context);
        if (apps == null || apps.size() == 0)
            return;

        List<SearchEngine> appsList = new ArrayList<>();
        for (AppGroup app : apps) {
            // Takes the apps of the group whose name matches tabKey, ignoring case; if several
            // match, the last one wins, and with no match the empty list ends the method.
            if (app.getName().equalsIgnoreCase(tabKey))
                appsList = app.getApps();
        }
        if(appsList == null || appsList.size() <= 0)
            return;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.popup_choose_app, null, false);
        dialogBuilder.setView(dialogView);

        messageText = dialogView.findViewById(R.id.message);
        Button save = dialogView.findViewById(R.id.save);
        RecyclerView recyclerView = dialogView.findViewById(R.id.rv_apps);
        // Column count from SmartAppUtils.getColumnCount with 100.0F.
        recyclerView.setLayoutManager(new GridLayoutManager(this, SmartAppUtils.getColumnCount(this, 100.0F)));

        // The adapter gets the available apps and this group's current selection, or an empty list
        // when tabGroups is null.
        recyclerView.setAdapter(new SmartAppsPopupAdapter(this, appsList, tabKey,
                tabGroups != null ? tabGroups.get(selectedTabIndex).getApps() : new ArrayList<>()));
        AlertDialog alertDialog = dialogBuilder.create();
        // A transparent window background, so only the inflated layout draws the dialog.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // leave if the group still has no apps
                List<SearchEngine> apps = SmartAppUtils.getAppsForGroup(context, tabKey);
                // Reads storage rather than tabGroups, so unsaved toggles do not keep the activity
                // open.
                if (apps == null || apps.size() == 0)
                    finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save needs at least two selected apps: with none or one it shows the warning;
                // with two or more it stores all groups, sends 102 to rebuild the tabs and closes
                // the dialog.
                if (tabGroups.get(selectedTabIndex).getApps() == null || !(Objects.requireNonNull(tabGroups.get(selectedTabIndex).getApps()).size() > 1)) {
                    messageText.setText(getString(R.string.select_at_least_two_apps));
                } else {
                    SmartAppUtils.saveSelectedSmartApps(context, tabGroups);
                    messageHandler.sendEmptyMessage(102);
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.show();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so the keyboard opened for the box is closed.
        inputMethodManager.hideSoftInputFromWindow(
                searchBox.getWindowToken(), 0
        );


    }

    @Override
    public void onBackPressed() {
        // First stage: with the box focused or suggestions showing, a back press only closes them.
        if (searchBox.hasFocus() || suggestionList.getVisibility() == View.VISIBLE) {
            searchBox.clearFocus();
            suggestionList.setVisibility(View.GONE);
            return;
        }
        // Clears the search on the fragment of the selected tab; this relies on the tab position
        // matching the fragment index.
        if (tabFragments != null && tabFragments.size() > 0)
            tabFragments.get(tabLayout.getSelectedTabPosition()).clearSearch();

        // Every press that gets this far briefly shows the progress bars on all tabs.
        showProgressBars();
        // A non-empty query is cleared and the press ends there.
        if (!Objects.requireNonNull(searchBox.getText()).toString().trim().equals("")) {
            searchBox.setText("");
            suggestionList.setVisibility(View.GONE);
            return;
        } else if(!exitPending && tabFragments != null && tabFragments.size() > 0) {
            return;
        }

        if (searchBox.getText().toString().equals(""))
            suggestionList.setVisibility(View.GONE);

        exitPending = false;
        // A press at 0 ms shows the toast and records the time; a press at 1500 ms exits, while
        // one at 2500 ms shows the toast again.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, getString(R.string.press_back_again_to_exit_the_app), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Contract of each page fragment: clearSearch runs on back, and applyFilter receives the full
     * search URL with the query filled in, not the raw query.
     */
    public interface TabSearchListener {
        void clearSearch();

        void applyFilter(String searchText);
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<TabAppsModel> tabApps;
        MyViewPager viewPager;
        ShoppingAppActivity activity;

        /**
         * Creating an adapter also replaces the outer tabFragments with an empty list.
         */
        TabPagerAdapter(FragmentManager fm, ArrayList<TabAppsModel> tabApps, MyViewPager viewPager, ShoppingAppActivity activity) {
            super(fm);
            this.tabApps = tabApps;
            tabFragments = new ArrayList<>();
            this.viewPager = viewPager;
            this.activity = activity;
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            // Builds the fragment for page i with its TabAppsModel under "data" and appends it to
            // tabFragments in creation order; the posted setCurrentItem and the offscreen limit
            // keep that order equal to tab order.
            TabAppsModel appsModel =  tabApps.get(i);
            Bundle data = new Bundle();
            TabWebFragment tabFragment = new TabWebFragment();
            tabFragments.add(tabFragment);
            data.putParcelable("data", appsModel);
            tabFragment.setArguments(data);
            tabFragment.setActivity(activity);
            tabFragment.setViewPager(viewPager);
            return tabFragment;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Fragments that the FragmentManager restores skip getItem, so here they get the
            // activity and pager again and are stored at their position. For position 2 in an
            // empty list, three nulls are added, then index 2 is set.
            Object item = super.instantiateItem(container, position);
            if (item instanceof TabWebFragment && !tabFragments.contains(item)) {
                ((TabWebFragment) item).setActivity(activity);
                ((TabWebFragment) item).setViewPager(viewPager);
                while (tabFragments.size() <= position)
                    tabFragments.add(null);
                tabFragments.set(position, (TabWebFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            // One page per tab model.
            return tabApps.size();
        }

        void searchTabs(String query) {
            suggestionList.setVisibility(View.GONE);
            searchBox.clearFocus();
            if (tabFragments != null) {
                for (int i = 0; i < tabFragments.size(); i++) {
                    // Page i gets tabApps i's search URL with the query put in by
                    // SmartAppUtils.replaceTerm.
                    tabFragments.get(i).applyFilter(SmartAppUtils.replaceTerm(tabApps.get(i).getSearchUrl(), query));
                }
            }

            // Skips an empty query and a lone apostrophe, and saves others capitalised, so "shoes"
            // is stored as the recent search "Shoes".
            if(query != null && !query.equals("") && !query.equals("'")) {
                SuggestionItem item = new SuggestionItem();
                item.setText(query.substring(0, 1).toUpperCase() + query.substring(1));
                item.setRecent(true);
                SearchHistoryDatabase.getInstance(ShoppingAppActivity.this).saveSearch(item);
            }
        }

        View createTabView(int position) {
            // Tab view with the app's name and a logo that Glide loads from its image URL.
            View v = LayoutInflater.from(ShoppingAppActivity.this).inflate(R.layout.custom_tab_view, null);
            TextView tvTitle = (TextView) v.findViewById(R.id.text);
            ImageView imageView = (ImageView) v.findViewById(R.id.logo);
            tvTitle.setText(tabApps.get(position).getName());
            Glide.with(context).load(tabApps.get(position).getImageUrl()).into(imageView);
            return v;
        }

    }

    class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
        private LayoutInflater inflater;
        private ArrayList<SuggestionItem> suggestions;

        SuggestionAdapter(ArrayList<SuggestionItem> suggestions) {
            inflater = LayoutInflater.from(ShoppingAppActivity.this);
            this.suggestions = suggestions;
        }

        // Inflates the row layout from xml when needed

        @NonNull
        @Override
        public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_recyclerview_row, parent, false);
            return new SuggestionViewHolder(view);
        }

        // Binds a string to the TextView in each row

        @Override
        public void onBindViewHolder(SuggestionViewHolder holder, int position) {
            // Saved searches get the recent icon and remote suggestions the list icon.
            SuggestionItem suggestionItem = suggestions.get(position);
            holder.titleText.setText(suggestionItem.getText());
            if (suggestionItem.isRecent()) {
                holder.iconView.setImageResource(R.drawable.icon_search_recent);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_search_list);
            }
            // The row's tag carries its item, so the click handler reads the item from the clicked
            // view.
            holder.itemLayout.setTag(suggestionItem);
            holder.itemLayout.setOnClickListener(new DebouncedClickListener(1000) {
                @Override
                public void onDebouncedClick(View view) {
                    showProgressBars();
                    // Set before setText, so the watcher hides the list instead of fetching
                    // suggestions for the chosen text.
                    skipNextTextChange = true;
                    SuggestionItem item = (SuggestionItem) view.getTag();
                    suggestionList.setVisibility(View.GONE);
                    searchBox.setText(item.getText());
                    // Puts the cursor at the end of the chosen text.
                    searchBox.setSelection(Objects.requireNonNull(searchBox.getText()).length());
                    hideKeyboard();

                    // Perform the search operation
                    if (tabPagerAdapter != null) {
                        tabPagerAdapter.searchTabs(item.getText());
                    }
                }
            });
        }

        // Total number of rows
        @Override
        public int getItemCount() {
            return suggestions.size();
        }

        void updateSuggestions(ArrayList<SuggestionItem> newSuggestions) {
            // A null list keeps the current rows; otherwise the rows are replaced in place and the
            // whole list is redrawn.
            if (newSuggestions != null) {
                suggestions.clear();
                suggestions.addAll(newSuggestions);
                notifyDataSetChanged();
            }
        }


        // Holds the views of one row.

        class SuggestionViewHolder extends RecyclerView.ViewHolder {

            TextView titleText;
            LinearLayout itemLayout;
            ImageView iconView;

            SuggestionViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_search_item);
                itemLayout = itemView.findViewById(R.id.ll_search_item);
                iconView = itemView.findViewById(R.id.iv_search);
            }
        }
    }

    private void fetchSuggestions(String query) {
        // Cancels the previous request, so a late answer for older text is ignored by the
        // isCanceled check.
        if(searchCall != null)
            searchCall.cancel();
        SearchService apiService = RetrofitProvider.createRetrofit().create(SearchService.class);
        // Requests suggestions for query with "all" as the first argument.
        searchCall = apiService.suggest("all", query);
        searchCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Handles only successful responses that were not cancelled; if the box was
                // cleared meanwhile, the history already shown is kept.
                if (response.isSuccessful() && !call.isCanceled()) {
                    // Update the suggestion list with the data from the response
                    if (searchBox.getText() == null || searchBox.getText().length() <= 0)
                        return;
                    try {
                        searchSuggestions = new ArrayList<>();
                        JSONObject object = new JSONObject(response.body());
                        // A false or missing success flag leaves the current rows unchanged.
                        if (!object.optBoolean("success")) {
                            return;
                        }
                        JSONArray array = object.optJSONArray("suggestion_list");
                        // Matching history comes first, then remote entries until the list holds
                        // 10: with 3 history matches and 12 remote entries, only 7 remote ones are
                        // added.
                        List<SuggestionItem> recentSuggestions = SearchHistoryDatabase.getInstance(ShoppingAppActivity.this).getSuggestions(query);
                        searchSuggestions.addAll(recentSuggestions);
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                SuggestionItem suggestionItem = new SuggestionItem();
                                suggestionItem.setRecent(false);
                                // Each array element must be a string for this cast.
                                suggestionItem.setText((String) array.get(i));
                                if (searchSuggestions.size() < 10)
                                    searchSuggestions.add(searchSuggestions.size(), suggestionItem);
                            }
                        }
                        for (int i = 0; i < searchSuggestions.size(); i++) {
                            for (int j = i+1; j < searchSuggestions.size(); j++) {
                                // For each pair with i before j, an entry j equal to entry i, or
                                // equal to entry i in lower case, is removed unless it is recent;
                                // j-- rechecks the element that moves into its slot. "Shoes"
                                // (recent) followed by "shoes" (remote) drops "shoes".
                                if (searchSuggestions.get(i).getText().equals(searchSuggestions.get(j).getText()) || searchSuggestions.get(i).getText().toLowerCase().equals(searchSuggestions.get(j).getText())) {
                                    if (!searchSuggestions.get(j).isRecent())
                                        searchSuggestions.remove(j--);
                                }

                            }
                        }
                        suggestionList.setVisibility(View.VISIBLE);
                        suggestionAdapter.updateSuggestions(searchSuggestions);
                    } catch (JSONException e) {
                        // Unparseable JSON is logged and leaves the current rows.
                        e.printStackTrace();
                    }
                }
            }

            // Failures, cancellations included, leave the current rows as they are.
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
            }
        });
    }
}
