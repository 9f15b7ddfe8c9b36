/*
 * Shows the apps of one category, "travel", as pager pages with icon tabs, each page a
 * TravelWebFragment given that app's URL. onCreate loads the category's apps and the saved
 * selection, then posts message 102 to its own handler. That message rebuilds the URL and icon
 * lists, re-attaches the adapter, builds the tab views and, on first load, picks the start page
 * from the intent. A chooser dialog shows the category's apps; message 101 adds or removes one in
 * the category's group in tabs, and Save stores tabs and posts 102 again.
 */
package quaravan.roid.smartapps.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import quaravan.roid.smartapps.custom_views.MyViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.search.AppGroup;
import app.search.HostActivity;
import core.R;
import app.search.SearchEngine;
import app.search.SmartAppUtils;
import app.search.SmartAppsPopupAdapter;
import app.search.TravelWebFragment;

public class SmartTravelAppsActivity extends HostActivity {

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * never exits.
     */
    long lastBackPressTime;
    Context context = this;
    /**
     * urls and icons are parallel to apps: index i of each belongs to tab i and page i, and
     * message 102 refills both.
     */
    List<String> urls = new ArrayList<>();
    List<String> icons = new ArrayList<>();
    /**
     * Index in tabs of the group named by category; message 101, the chooser and Save read and
     * replace that group through it.
     */
    int selectedTabIndex = -1;

    private String category = "travel";
    public static List<UrlCallback> callbacks = new ArrayList<>();
    public static TabLayout tabLayout;
    /**
     * Apps of the category as loaded by getAppsForGroup; its size bounds the tab loops in
     * updateTabIcons and configureTabs.
     */
    public static List<SearchEngine> apps;
    public static Handler handler;
    /**
     * Every app group as selected, including other categories; Save stores the whole list.
     */
    List<AppGroup> tabs;

    private TabPagerAdapter pagerAdapter;

    private MyViewPager viewPager;
    private ImageView addTabsButton;
    TextView messageView;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_apps);
        bindViews();
        setAddTabsListener();
        SmartAppUtils.setStatusBarColor(ContextCompat.getColor(context, R.color.tab_bar_bg), this);
        // The adapter is built before any URL is known; getCount reads urls, which stay empty
        // until message 102 is handled.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), viewPager, this);
        apps = SmartAppUtils.getAppsForGroup(context, category);
        tabs = SmartAppUtils.getSelectedSmartApps(context);
        selectedTabIndex = SmartAppUtils.indexOfGroup(tabs, category);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager rebuilds the tabs from the adapter whenever one is set, so
        // configureTabs must run after each setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Restyles every tab so that only the newly selected one has the large, untinted
                // icon.
                updateTabIcons();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 101: an app was added to or removed (arg1 == 111) from the current selection; 102: reload the tabs
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 101) {
                    // The group's engine list is edited and the group is rebuilt with the same
                    // name, image URL and deeplink, then put back at the same index.
                    AppGroup previousAppGroup = tabs.get(selectedTabIndex);
                    List<SearchEngine> engines = previousAppGroup.getApps();
                    // A group with no list gets a new empty one, so the first added app starts it.
                    if (engines == null) {
                        engines = new ArrayList<>();
                    }
                    if (msg.arg1 == 111) {
                        SmartAppUtils.removeAppByName(engines, ((SearchEngine) msg.obj).getCode());
                    } else {
                        engines.add((SearchEngine) msg.obj);
                    }
                    AppGroup newAppGroup = new AppGroup(previousAppGroup.getName(), previousAppGroup.getImageUrl(), previousAppGroup.getDeeplink(), engines);
                    tabs.set(selectedTabIndex, newAppGroup);
                    // Clears the "select at least two apps" warning that Save may have shown.
                    if (messageView != null)
                        messageView.setText("");
                } else if (msg.what == 102) {
                    apps = SmartAppUtils.getAppsForGroup(context, category);
                    boolean initial = false;
                    // Both lists empty means no load has yet filled them, so this is the first
                    // load and the start page must be chosen.
                    if (urls.size() == 0 && icons.size() == 0) {
                        initial = true;
                    }

                    // Cleared and refilled from the fresh apps so each index lines up with a tab
                    // again.
                    icons.clear();
                    urls.clear();

                    for (SearchEngine app : apps) {
                        urls.add(SmartAppUtils.getSmartAppField(SmartTravelAppsActivity.this, app.getCode(), category));
                        icons.add(app.getImageUrl());
                    }

                    // Setting the adapter again makes the pager and the tabs match the new page
                    // count.
                    viewPager.setAdapter(pagerAdapter);

                    configureTabs();
                    if (initial) {
                        // Without a "position" extra the first page opens.
                        int position = getIntent().getIntExtra("position", 0);
                        viewPager.setCurrentItem(position);

                        if (getIntent() != null && getIntent().getData() != null) {
                            Uri data = getIntent().getData();
                            // A "position" query parameter overrides the "position" extra. A value
                            // that is not an integer is ignored.
                            if (data.getQueryParameterNames().contains("position")) {
                                try {
                                    // For example, a data URI ending in "?position=2" opens the
                                    // third page.
                                    viewPager.setCurrentItem(Integer.parseInt(Objects.requireNonNull(data.getQueryParameter("position"))));
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        }
                    }
                    updateTabIcons();
                }
            }
        };
        // The message is only queued, so it is handled after onCreate returns; the check below
        // still sees the apps loaded earlier.
        handler.sendEmptyMessage(102);
        if (apps == null || apps.size() == 0) {
            // With no apps for the category the chooser opens at once; cancelling it finishes the
            // activity if still no apps are stored.
            showAppChooser();
        }
    }

    private void setAddTabsListener() {
        addTabsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppChooser();
            }
        });
    }

    private void bindViews() {
        viewPager = (MyViewPager) findViewById(R.id.container);
        addTabsButton = (ImageView) findViewById(R.id.add_tabs);
    }

    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        MyViewPager viewPager;
        SmartTravelAppsActivity activity;

        TabPagerAdapter(FragmentManager supportFragmentManager, MyViewPager pager, SmartTravelAppsActivity activity) {
            super(supportFragmentManager);
            viewPager = pager;
            this.activity = activity;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page gets its position and the URL at that index in urls, plus the activity and
            // the pager.
            TravelWebFragment fragment = new TravelWebFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", position);
            args.putString("url", urls.get(position));
            fragment.setArguments(args);
            fragment.setMainActivity(activity);
            fragment.setViewPager(viewPager);
            // Each created fragment is added to the static callbacks list. It is emptied on
            // exit, after a save and when the activity is destroyed.
            callbacks.add(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return urls.size();
        }
    }

    /**
     * TravelWebFragment is stored in the callbacks list, so it implements this; each callback
     * receives a new string value.
     */
    public interface UrlCallback {
        void onValueChanged(String newValue);
    }

    /**
     * Works in two passes: every tab is first tinted with 0x40FFFFFF, white at about a quarter
     * opacity, and given the normal icon and progress-bar sizes, then the selected tab loses the
     * tint and gets the larger sizes. Tabs that do not exist, or have no custom view yet, are
     * skipped.
     */
    private void updateTabIcons() {
        for (int i = 0; i < apps.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = tab.getCustomView();
                if (view != null) {
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    // The integer resource is a size in dp and is converted to pixels.
                    int iconSize = SmartAppUtils.dpToPx(getResources().getInteger(R.integer.all_in_one_tab_icon_size));
                    icon.setColorFilter(0x40FFFFFF);
                    icon.getLayoutParams().width = iconSize;
                    icon.getLayoutParams().height = iconSize;
                    icon.requestLayout();

                    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_ta);
                    int progressBarSize = SmartAppUtils.dpToPx(getResources().getInteger(R.integer.all_in_one_tab_progress_bar_size));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(progressBarSize, progressBarSize);
                    // -1 is RelativeLayout.TRUE, which turns the centering rule on.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    progressBar.setLayoutParams(params);
                }
            }
        }

        // When no tab is selected the position is -1, getTabAt returns null and the selected-tab
        // step is skipped.
        if (tabLayout.getTabAt(tabLayout.getSelectedTabPosition()) != null) {
            View view = Objects.requireNonNull(tabLayout.getTabAt(tabLayout.getSelectedTabPosition())).getCustomView();
            if (view != null) {
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                int iconSize = SmartAppUtils.dpToPx(getResources().getInteger(R.integer.all_in_one_tab_icon_selected_size));
                icon.setColorFilter(null);
                icon.getLayoutParams().width = iconSize;
                icon.getLayoutParams().height = iconSize;
                icon.requestLayout();

                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_ta);
                int progressBarSize = SmartAppUtils.dpToPx(getResources().getInteger(R.integer.all_in_one_tab_progress_bar_selected_size));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(progressBarSize, progressBarSize);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                progressBar.setLayoutParams(params);
            }
        }
    }

    void configureTabs() {
        // Up to four tabs share the width; a fifth makes the strip scroll.
        if (apps.size() > 4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Keeping as many off-screen pages as there are apps keeps every page's fragment alive, so
        // switching tabs does not recreate it.
        viewPager.setOffscreenPageLimit(apps.size());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // A new custom view is inflated per tab, because setupWithViewPager creates new tabs
            // after each setAdapter.
            View view = getLayoutInflater().inflate(R.layout.my_tab_layout, null);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            // icons has one entry per app, the same count as the tabs created from the adapter.
            Glide.with(context).load(icons.get(i)).into(icon);
            icon.setColorFilter(0x40FFFFFF);
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(view);
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only if this press comes within 2000 ms of the last one: a press 1500 ms later
        // exits, but one 2500 ms later shows the toast again and restarts the window.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            clearData();
        } else {
            Toast.makeText(this, getString(R.string.press_back_again_to_exit_the_app), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    private void clearData() {
        callbacks.clear();
        apps.clear();
    }

    @Override
    protected void onDestroy() {
        callbacks.clear();
        super.onDestroy();
    }

    private void showAppChooser() {
        // Offers every app listed for the category in the groups from getSmartAppGroups, while the
        // adapter also receives the apps currently selected in tabs.
        List<AppGroup> smartAppGroups = SmartAppUtils.getSmartAppGroups(context);
        if (smartAppGroups == null || smartAppGroups.size() == 0) {
            return;
        }
        List<SearchEngine> apps = new ArrayList<>();
        for (AppGroup smartAppGroup : smartAppGroups) {
            // Names match ignoring case; if several groups match, the last one wins.
            if (smartAppGroup.getName().equalsIgnoreCase(category)) {
                apps = smartAppGroup.getApps();
            }
        }
        // Without any app for the category no dialog is shown.
        if (apps == null || apps.size() <= 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewInflated = inflater.inflate(R.layout.popup_choose_app, null, false);
        builder.setView(viewInflated);
        messageView = viewInflated.findViewById(R.id.message);
        Button buttonSave = viewInflated.findViewById(R.id.save);
        RecyclerView recyclerView = viewInflated.findViewById(R.id.rv_apps);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SmartAppUtils.getColumnCount(this, 100.0F)));
        SmartAppsPopupAdapter adapter = new SmartAppsPopupAdapter(this, apps, category, tabs != null ? tabs.get(selectedTabIndex).getApps() : new ArrayList<SearchEngine>());
        recyclerView.setAdapter(adapter);
        final AlertDialog dialog = builder.create();
        // The transparent window background leaves only the dialog layout's own background
        // visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Re-reads the stored apps for the category; if none are stored, the data is
                // cleared and the activity closes instead of staying empty.
                List<SearchEngine> apps = SmartAppUtils.getAppsForGroup(context, category);
                if (apps == null || apps.size() == 0) {
                    clearData();
                    finish();
                }
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least two apps must be selected: with zero or one, the warning is shown and
                // nothing is saved.
                if (tabs.get(selectedTabIndex).getApps() == null || Objects.requireNonNull(tabs.get(selectedTabIndex).getApps()).size() <= 1) {
                    messageView.setText(getString(R.string.select_at_least_two_apps));
                    return;
                }
                SmartAppUtils.saveSelectedSmartApps(context, tabs);
                // Message 102 is handled only after this click returns, so it runs after the
                // clears below and reloads apps from the stored selection.
                handler.sendEmptyMessage(102);
                dialog.dismiss();
                callbacks.clear();
                SmartTravelAppsActivity.apps.clear();
            }
        });
        dialog.show();
    }

    public void setPagingEnabled(Boolean enabled) {
        // The setting is passed straight to the custom pager, which enables or disables paging.
        viewPager.setPagingEnabled(enabled);
    }
}
