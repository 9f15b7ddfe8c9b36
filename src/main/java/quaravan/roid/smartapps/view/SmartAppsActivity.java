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
import java.util.Set;

import app.search.AppGroup;
import app.search.HostActivity;
import app.search.R;
import app.search.SearchEngine;
import app.search.SmartAppUtils;
import app.search.SmartAppsFragment;
import app.search.SmartAppsPopupAdapter;

/**
 * Hosts one pager page and one icon tab per app of a single group, chosen by the deep link's last
 * path segment.
 */
public class SmartAppsActivity extends HostActivity {

    long lastBackPressTime;

    Context context = this;

    /**
     * appNames holds each app's URL, not its name; appNames and iconUrls stay index-aligned with
     * apps and with the pager pages.
     */
    List<String> appNames = new ArrayList<>();
    List<String> iconUrls = new ArrayList<>();
    List<AppGroup> categories;
    List<SearchEngine> apps;

    public static Handler messageHandler;
    private Handler ownHandler;

    TextView messageView;

    private SmartAppsPagerAdapter pagerAdapter;
    private MyViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView addTabsButton;

    String appKey = null;
    int initialPosition = -1;
    int selectedCategoryIndex = -1;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_apps);

        initViews();
        setupClickListeners();

        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            List<String> params = data.getPathSegments();
            Set<String> queryParams = data.getQueryParameterNames();

            // The key is taken only when the path has at least two segments, e.g. /groups/travel
            // gives "travel"; a single segment leaves appKey null.
            if (params.size() > 1) {
                appKey = params.get(params.size() - 1);
            }

            if (queryParams.contains("position")) {
                // An int "position" selects the starting page once the tabs exist; any other value
                // keeps the first page.
                try {
                    initialPosition = Integer.parseInt(Objects.requireNonNull(data.getQueryParameter("position")));
                } catch (NumberFormatException e) {
                    initialPosition = -1;
                }
            }
        }

        // Without a key the activity stays open with an empty layout; no adapter or handler is set
        // up.
        if (appKey == null) {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
            return;
        }

        SmartAppUtils.setStatusBarColor(ContextCompat.getColor(context, R.color.tab_bar_bg), this);

        apps = SmartAppUtils.getAppsForGroup(context, appKey);

        categories = SmartAppUtils.getSelectedSmartApps(context);

        for (SearchEngine app : apps) {
            appNames.add(app.getUrl());
            iconUrls.add(app.getImageUrl());
        }

        selectedCategoryIndex = SmartAppUtils.indexOfGroup(categories, appKey);

        // The adapter reads appNames, so appNames must be filled before this line.
        pagerAdapter = new SmartAppsPagerAdapter(getSupportFragmentManager(), viewPager, this);

        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager creates plain tabs, so the custom icon views are added only after it.
        refreshTabs();

        if (initialPosition > -1) {
            viewPager.setCurrentItem(initialPosition);
        }

        updateTabIcons();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateTabIcons();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Message 101 changes the picker's selection for this group in memory: arg1 111 removes
        // msg.obj by its code, any other arg1 adds it. Message 102 reloads the saved apps and
        // rebuilds pages and tabs.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 101) {
                    AppGroup category = categories.get(selectedCategoryIndex);
                    List<SearchEngine> categoryApps = category.getApps();
                    if (categoryApps == null) {
                        categoryApps = new ArrayList<>();
                    }
                    if (msg.arg1 == 111) {
                        SmartAppUtils.removeAppByName(categoryApps, ((SearchEngine) msg.obj).getCode());
                    } else {
                        categoryApps.add((SearchEngine) msg.obj);
                    }
                    // The group is replaced by a new AppGroup holding the edited list, keeping its
                    // name, image and deeplink.
                    categories.set(selectedCategoryIndex, new AppGroup(category.getName(), category.getImageUrl(), category.getDeeplink(), categoryApps));
                    if (messageView != null) {
                        // Clears the "select at least two" warning once the selection changes.
                        messageView.setText("");
                    }
                } else if (msg.what == 102) {
                    apps = SmartAppUtils.getAppsForGroup(context, appKey);

                    iconUrls.clear();
                    appNames.clear();

                    for (SearchEngine app : apps) {
                        appNames.add(app.getUrl());
                        iconUrls.add(app.getImageUrl());
                    }

                    // Setting the adapter again makes the pager and TabLayout drop their old pages
                    // and tabs, so the custom tab views have to be rebuilt next.
                    viewPager.setAdapter(pagerAdapter);
                    refreshTabs();
                    updateTabIcons();
                }
            }
        };
        ownHandler = messageHandler;
        // Runs after the handler exists, because the picker's save button posts message 102 to it.
        if (apps == null || apps.size() == 0) {
            showAppPicker();
        }

    }

    private void setupClickListeners() {
        addTabsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppPicker();
            }
        });
    }

    private void initViews() {
        viewPager = findViewById(R.id.container);
        addTabsButton = findViewById(R.id.add_tabs);
    }

    /**
     * Every tab is first dimmed at 70x25 dp; afterwards the selected tab is undimmed at 80x30 dp.
     * The selected-tab step has to come after the loop, or the loop would overwrite it.
     */
    private void updateTabIcons() {
        for (int i = 0; i < apps.size(); i++) {
            // Assumes there are at least as many tabs as apps; a missing tab makes requireNonNull
            // throw.
            View tab = Objects.requireNonNull(tabLayout.getTabAt(i)).getCustomView();
            if (tab != null) {
                ImageView icon = (ImageView) tab.findViewById(R.id.icon);

                int width;
                int height;

                if (i == 0) {
                    width = SmartAppUtils.dpToPx(70);
                    height = SmartAppUtils.dpToPx(25);
                } else {
                    width = SmartAppUtils.dpToPx(70);
                    height = SmartAppUtils.dpToPx(25);
                }

                icon.setColorFilter(Color.parseColor("#40FFFFFF"));
                icon.getLayoutParams().width=width;
                icon.getLayoutParams().height=height;
                icon.requestLayout();
            }
        }

        if (tabLayout.getTabAt(tabLayout.getSelectedTabPosition()) != null) {
            View tab = Objects.requireNonNull(tabLayout.getTabAt(tabLayout.getSelectedTabPosition())).getCustomView();

            if (tab != null) {
                ImageView icon = (ImageView) tab.findViewById(R.id.icon);

                int width;
                int height;

                if (tabLayout.getSelectedTabPosition() == 0) {
                    width = SmartAppUtils.dpToPx(80);
                    height = SmartAppUtils.dpToPx(30);
                } else {
                    width = SmartAppUtils.dpToPx(80);
                    height = SmartAppUtils.dpToPx(30);
                }

                icon.setColorFilter(null);
                icon.getLayoutParams().width=width;
                icon.getLayoutParams().height=height;
                icon.requestLayout();
            }
        }

    }

    void refreshTabs() {
        // Up to four tabs share the width; a fifth makes the strip scroll.
        if (apps.size() > 4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        // Keeps every page alive, so switching tabs does not recreate the pages.
        viewPager.setOffscreenPageLimit(apps.size());

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabs = getLayoutInflater().inflate(R.layout.my_tab_layout, null);
            ImageView icon = tabs.findViewById(R.id.icon);
            Glide.with(context).load(iconUrls.get(i)).into(icon);
            icon.setColorFilter(Color.parseColor("#40FFFFFF"));
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(tabs);
        }
    }

    /**
     * Opens a dialog to choose this group's apps. It returns without showing anything when no
     * group or none of its apps match appKey.
     */
    private void showAppPicker() {
        final List<AppGroup> allGroups = SmartAppUtils.getSmartAppGroups(context);
        if (allGroups == null || allGroups.size() == 0) {
            return;
        }

        List<SearchEngine> allGroupApps = new ArrayList<>();
        for (AppGroup group : allGroups) {
            // The name match ignores case; if several groups match, the last one wins.
            if (group.getName().equalsIgnoreCase(appKey)) {
                allGroupApps = group.getApps();
            }
        }

        if (allGroupApps == null || allGroupApps.size() <= 0) {
            return;
        }

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final View inflaterView = LayoutInflater.from(this)
                .inflate(R.layout.popup_choose_app, null, false);
        alertDialogBuilder.setView(inflaterView);
        messageView = inflaterView.findViewById(R.id.message);
        Button save = inflaterView.findViewById(R.id.save);
        RecyclerView rvApps = inflaterView.findViewById(R.id.rv_apps);

        int gridSpan = SmartAppUtils.getColumnCount(this, 100.0F);
        rvApps.setLayoutManager(new GridLayoutManager(this, gridSpan));

        rvApps.setAdapter(new SmartAppsPopupAdapter(this, allGroupApps,
                appKey, categories != null ? categories.get(selectedCategoryIndex).getApps() : new ArrayList<SearchEngine>()));

        AlertDialog dialog = alertDialogBuilder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling with nothing saved for this group closes the activity, since there
                // would be no page to show.
                List<SearchEngine> selectedApps = SmartAppUtils.getAppsForGroup(context, appKey);
                if (selectedApps == null || selectedApps.size() == 0) {
                    finish();
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least two apps should be selected.
                if (categories.get(selectedCategoryIndex).getApps() == null ||
                        Objects.requireNonNull(categories.get(selectedCategoryIndex).getApps()).size() <= 1) {
                    messageView.setText(getString(R.string.select_at_least_two_apps));
                } else {
                    // Stores all categories first, so the reload triggered by message 102 reads
                    // the new selection.
                    SmartAppUtils.saveSelectedSmartApps(context, categories);
                    messageHandler.sendEmptyMessage(102);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public class SmartAppsPagerAdapter extends FragmentStatePagerAdapter {

        MyViewPager pager;
        SmartAppsActivity activity;

        SmartAppsPagerAdapter(FragmentManager fragmentManager, MyViewPager viewPager, SmartAppsActivity activity) {
            super(fragmentManager);
            this.pager = viewPager;
            this.activity = activity;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            SmartAppsFragment placeholderFragment = new SmartAppsFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", position);
            args.putString("url", appNames.get(position));
            placeholderFragment.setArguments(args);
            placeholderFragment.setActivity(activity);
            placeholderFragment.setViewPager(pager);
            return placeholderFragment;
        }

        @Override
        public int getCount() {
            return appNames.size();
        }
    }

    /**
     * Requires pressing back twice within two seconds to exit.
     */
    @Override
    public void onBackPressed() {
        // lastBackPressTime starts at 0, so the first press always shows the toast; a second press
        // 1500 ms later exits, while one 2500 ms later shows the toast again.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(this,
                    getString(R.string.press_back_again_to_exit_the_app),
                    Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    public void setPagingEnabled(Boolean enabled) {
        viewPager.setPagingEnabled(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ownHandler != null) {
            messageHandler = ownHandler;
        }
    }

    @Override
    public void onDestroy() {
        if (ownHandler != null && messageHandler == ownHandler) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        ownHandler = null;
        super.onDestroy();
    }

}
