/*
 * Gives every CategoryCallbacks method a fixed, empty answer: lookups return null or an empty
 * name, package changes are ignored, no sync is ever requested, and the default category is always
 * 1.
 */
package app.search;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategoryStub extends AbstractAppSections implements CategoryCallbacks {

    private Context context;

    public CategoryStub(Context context) {
        this.context = context;
    }

    @Override
    public AppInfo findPackage(Integer appSectionID, ComponentName component) {
        return null;
    }

    @Override
    public LinkedHashMap<Integer, Map<String, String>> getCategoryLocaleMap() {
        // Because this returns null, callers that check the locale map, such as CategoryJsonParser
        // and CategorySync, treat every category id as unknown while this implementation is in
        // use.
        return null;
    }

    @Override
    public LinkedHashMap<Integer, ArrayList<AppInfo>> getCategoryPackages() {
        return null;
    }

    @Override
    public void storePackages(List<AppInfo> currentPackageList) {

    }

    @Override
    public void removePackages(List<AppInfo> packages) {

    }

    @Override
    public void updatePackages(List<AppInfo> packages) {

    }

    @Override
    public void addPackages(List<AppInfo> packages) {

    }

    @Override
    public String getCategoryName(Integer categoryId, String localeCode) {
        return "";
    }

    @Override
    public List<AppInfo> getPackagesForCategory(Integer categoryID) {
        return null;
    }

    @Override
    public List<AppInfo> fetchPackageCategories(List<AppInfo> newlyAddedPackages) {
        return null;
    }

    @Override
    public boolean needsSync() {
        return false;
    }

    @Override
    public void syncPackageChanges(Map<String, Integer> packageAddedList,
                                   Map<String, Integer> packageModifiedList,
                                   Map<String, Integer> packageRemovedList) {
        // Do Nothing
    }

    @Override
    public int getDefaultCategory(int categoryId) {
        // Ignores the categoryId argument and returns 1 for any input.
        return 1;
    }

    @Override
    public ResultReceiver getResultReceiver() {
        // Builds a new receiver on every call; the no-argument Handler binds to the calling
        // thread's Looper, so the calling thread must have one.
        return new ResultReceiver(new Handler());
    }

}
