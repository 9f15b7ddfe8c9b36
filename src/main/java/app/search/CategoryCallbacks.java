package app.search;

import android.content.ComponentName;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Category related callbacks.
 */
public interface CategoryCallbacks {

    /* Main Interface methods */
    void storePackages(List<AppInfo> currentPackageList);

    /**
     * CategoryStub leaves removePackages, updatePackages, addPackages and storePackages empty. A
     * caller cannot count on any of them having stored a change.
     */
    void removePackages(List<AppInfo> packages);

    void updatePackages(List<AppInfo> packages);

    /**
     * Lookups in this interface may return null. CategoryStub does so for the locale map, package
     * lists, findPackage and fetchPackageCategories, so every caller needs a null check.
     */
    void addPackages(List<AppInfo> packages);

    /**
     * Return the category locale Map.
     */
    LinkedHashMap<Integer, Map<String, String>> getCategoryLocaleMap();

    /**
     * Return category name from category id
     */
    String getCategoryName(Integer categoryId, String locale);

    /**
     * Return the packages of a category.
     */
    List<AppInfo> getPackagesForCategory(Integer categoryID);

    /**
     * Return the given packages with their category ids.
     */
    List<AppInfo> fetchPackageCategories(List<AppInfo> newlyAddedPackages);

    /**
     * Will check whether Category list needs to be synced with the server
     *
     */
    boolean needsSync();

    /**
     * Will sync modified list of packages with the server.
     *
     * @param packageAddedList
     * @param packageModifiedList
     * @param packageRemovedList
     */
    void syncPackageChanges(Map<String, Integer> packageAddedList,
                            Map<String, Integer> packageModifiedList,
                            Map<String, Integer> packageRemovedList);

    /* Miscellaneous */

    /**
     * Will return a default category
     */
    int getDefaultCategory(int categoryId);

    /**
     * Will return the result receiver object if needed to receive callbacks
     */
    ResultReceiver getResultReceiver();

    /**
     * Find a single package
     * @param appSectionID
     * @param component
     */
    AppInfo findPackage(Integer appSectionID, ComponentName component);

    /**
     * Will return the packages per category
     */
    LinkedHashMap<Integer, ArrayList<AppInfo>> getCategoryPackages();

}
