package com.zenreren.launcher.allapps;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.search.AppIconKey;
import app.search.AppInfo;
import app.search.AppsGridAdapter;
import app.search.CategoryCallbacks;
import app.search.LauncherApp;
import app.search.PredictedAppInfo;

/**
 * The drawer's apps, grouped by the launcher's grouping engine (categories or letters). Each group
 * is a section of items sorted by title; one group can be filtered by a search, and the search
 * list shows the search results.
 */
public class AlphabeticalAppsList {

    public enum AppAction {APP_SEARCH, APP_ALL}

    /** How the drawer's rows are split into sections. */
    public interface SectionMapper {
    }

    public interface SectionAlgorithm extends SectionMapper {
    }

    /**
     * One cell: viewType 1 an app, 5 the no-match message of a filtered group, 6 a predicted app.
     */
    public static class AdapterItem {
        public int position;
        public int viewType;
        public AppInfo appInfo;

        AdapterItem(int position, int viewType, AppInfo appInfo) {
            this.position = position;
            this.viewType = viewType;
            this.appInfo = appInfo;
        }
    }

    public static class AppItem extends AdapterItem {
        AppItem(int position, int viewType, AppInfo appInfo) {
            super(position, viewType, appInfo);
        }
    }

    private static final Comparator<AppInfo> BY_TITLE = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            String ta = a.title == null ? "" : a.title.toString().toLowerCase(Locale.getDefault());
            String tb = b.title == null ? "" : b.title.toString().toLowerCase(Locale.getDefault());
            return ta.compareTo(tb);
        }
    };

    private final CategoryCallbacks grouping;
    private final List<AppInfo> apps = new ArrayList<>();
    private final Map<Integer, AppsGridAdapter> groupAdapters = new HashMap<>();
    private final Map<Integer, List<AppItem>> sections = new HashMap<>();
    private AppsGridAdapter searchAdapter;
    private List<AppItem> adapterItems;
    private ArrayList<AppIconKey> searchResults;
    private Integer filteredGroup;
    private boolean searching;
    private final List<AppIconKey> predictedApps = new ArrayList<>();
    private int numColumns;
    private int numRows;
    private SectionMapper sectionMapper;

    public AlphabeticalAppsList(Context context) {
        grouping = LauncherApp.getInstance().getCategoryCallbacks();
    }

    public Map<Integer, Map<String, String>> getGroupIdNameMap() {
        return grouping.getCategoryLocaleMap();
    }

    public Map<Integer, ArrayList<AppInfo>> getGroupIdAppInfoListMap() {
        return grouping.getCategoryPackages();
    }

    public List<AppInfo> getAppsForGroup(Integer groupId) {
        return grouping.getPackagesForCategory(groupId);
    }

    public String getGroupName(Integer groupId, String language) {
        return grouping.getCategoryName(groupId, language);
    }

    /**
     * Every app of the drawer.
     */
    public List<AppInfo> getItems() {
        return apps;
    }

    public int getAppCount() {
        return apps.size();
    }

    public AppInfo getAppInfo(AppIconKey key) {
        for (AppInfo app : apps) {
            if (app.getIconKey().equals(key)) {
                return app;
            }
        }
        return null;
    }

    public void setGroupAdapter(Integer groupId, AppsGridAdapter adapter) {
        if (adapter == null) {
            groupAdapters.remove(groupId);
        } else {
            groupAdapters.put(groupId, adapter);
        }
    }

    public void setSearchAdapter(AppsGridAdapter adapter) {
        searchAdapter = adapter;
    }

    public void setAppList(List<AppInfo> appList) {
        apps.clear();
        apps.addAll(appList);
        grouping.storePackages(apps);
        onAppsChanged();
    }

    public void addApps(List<AppInfo> added) {
        apps.addAll(added);
        grouping.addPackages(added);
        onAppsChanged();
    }

    public void removeApps(List<AppInfo> removed) {
        for (AppInfo app : removed) {
            removeByKey(app.getIconKey());
        }
        grouping.removePackages(removed);
        onAppsChanged();
    }

    /**
     * Replaces the apps with the same keys and lets the engine regroup the whole list.
     */
    public void updateApps(List<AppInfo> updated) {
        for (AppInfo app : updated) {
            removeByKey(app.getIconKey());
            apps.add(app);
        }
        grouping.storePackages(apps);
        onAppsChanged();
    }

    public void addApp(AppInfo app) {
        addApps(Collections.singletonList(app));
    }

    public void removeApp(AppInfo app) {
        removeApps(Collections.singletonList(app));
    }

    private void removeByKey(AppIconKey key) {
        for (Iterator<AppInfo> it = apps.iterator(); it.hasNext(); ) {
            if (it.next().getIconKey().equals(key)) {
                it.remove();
            }
        }
    }

    /**
     * Empties every group; apps are added back one by one afterwards.
     */
    public void clearGroups() {
        grouping.removePackages(new ArrayList<>(apps));
        apps.clear();
        onAppsChanged();
    }

    public void setPredictedApps(List<AppIconKey> keys) {
        predictedApps.clear();
        predictedApps.addAll(keys);
        refreshTopApps();
    }

    /**
     * Rebuilds the top apps group (-200), predicted apps first.
     */
    public void refreshTopApps() {
        sections.remove(-200);
        notifyGroup(-200);
    }

    /**
     * APP_SEARCH shows only the given apps in the group (a null list means the search has not
     * answered yet); APP_ALL shows every group whole again.
     */
    public void filterApps(ArrayList<AppIconKey> results, Integer groupId, AppAction action) {
        if (action == AppAction.APP_SEARCH) {
            searching = results == null;
            searchResults = results;
            filteredGroup = groupId;
        } else {
            searching = false;
            searchResults = null;
            filteredGroup = null;
        }
        onAppsChanged();
    }

    public ArrayList<AppIconKey> getSearchResults() {
        return searchResults;
    }

    public boolean isSearching() {
        return searching;
    }

    public void updateLayout(int numColumns, int numRows, SectionMapper sectionMapper) {
        this.numColumns = numColumns;
        this.numRows = numRows;
        this.sectionMapper = sectionMapper;
    }

    /**
     * The items of one group's page; never null.
     */
    public List<AppItem> getSectionApps(Integer groupId) {
        List<AppItem> section = sections.get(groupId);
        if (section == null) {
            section = buildSection(groupId);
            sections.put(groupId, section);
        }
        return section;
    }

    public List<AdapterItem> getItemsForGroup(Integer groupId) {
        return new ArrayList<AdapterItem>(getSectionApps(groupId));
    }

    /**
     * The search list's items: the search results, or null while nothing is searched.
     */
    public List<AppItem> getAdapterItems() {
        if (adapterItems == null && searchResults != null) {
            adapterItems = new ArrayList<>();
            for (AppIconKey key : searchResults) {
                AppInfo app = getAppInfo(key);
                if (app != null) {
                    adapterItems.add(new AppItem(adapterItems.size(), 1, app));
                }
            }
        }
        return adapterItems;
    }

    public List<AdapterItem> getAllItems() {
        List<AppItem> items = getAdapterItems();
        return items == null ? new ArrayList<AdapterItem>() : new ArrayList<AdapterItem>(items);
    }

    /**
     * The position Enter would open: the first search result, or -1 without results.
     */
    public int getFocusedIndex() {
        List<AppItem> items = getAdapterItems();
        return items == null || items.isEmpty() ? -1 : 0;
    }

    private List<AppItem> buildSection(Integer groupId) {
        List<AppInfo> groupApps = new ArrayList<>();
        List<AppInfo> source = grouping.getPackagesForCategory(groupId);
        if (source != null) {
            synchronized (source) {
                groupApps.addAll(source);
            }
        }
        Collections.sort(groupApps, BY_TITLE);
        if (groupId == -200) {
            for (int i = predictedApps.size() - 1; i >= 0; i--) {
                AppInfo predicted = getAppInfo(predictedApps.get(i));
                if (predicted != null && groupApps.remove(predicted)) {
                    groupApps.add(0, predicted);
                }
            }
        }
        if (searchResults != null && groupId.equals(filteredGroup)) {
            for (Iterator<AppInfo> it = groupApps.iterator(); it.hasNext(); ) {
                if (!searchResults.contains(it.next().getIconKey())) {
                    it.remove();
                }
            }
            if (groupApps.isEmpty()) {
                List<AppItem> noMatch = new ArrayList<>();
                noMatch.add(new AppItem(0, 5, null));
                return noMatch;
            }
        }
        List<AppItem> items = new ArrayList<>();
        for (AppInfo app : groupApps) {
            if (groupId != -200) {
                app.groupId = groupId;
            }
            items.add(new AppItem(items.size(), app instanceof PredictedAppInfo ? 6 : 1, app));
        }
        return items;
    }

    private void onAppsChanged() {
        sections.clear();
        adapterItems = null;
        for (AppsGridAdapter adapter : groupAdapters.values()) {
            adapter.notifyDataSetChanged();
        }
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void notifyGroup(Integer groupId) {
        AppsGridAdapter adapter = groupAdapters.get(groupId);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
