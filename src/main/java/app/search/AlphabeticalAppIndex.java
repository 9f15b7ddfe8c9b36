/*
 * Groups apps into alphabetical sections: 26 letter sections keyed 0 to 25 and a "#" section keyed
 * 26 for any title that does not start with an ASCII letter. Storing, adding and removing apps all
 * rebuild the whole index through updatePackages, which refills fresh empty lists and then drops
 * the empty ones through removeEmptySections. Adding and removing first gather the current apps
 * from the section lists, so the index itself is the only record of what is stored. Labels come
 * from localeNames, falling back to English.
 */
package app.search;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlphabeticalAppIndex extends AbstractAppSections implements CategoryCallbacks {

    private Context appContext;

    public AlphabeticalAppIndex(Context ctx) {
        initLetterSections();
        initSectionLists();
        appContext = ctx;
    }

    private void initLetterSections() {
        localeNames = new LinkedHashMap<>();
        for (int i = 0; i < 26; ++i) {
            if (localeNames.get(i) == null) {
                localeNames.put(i, new HashMap<String, String>());
            }
            // The key plus 65 gives the ASCII capital, so 0 gives "A" and 25 gives "Z".
            localeNames.get(i).put("en", String.valueOf((char) (i + 65)));
        }
        localeNames.put(26, new HashMap<String, String>());
        localeNames.get(26).put("en", "#");
    }

    private void initSectionLists() {
        // Section lists follow the key order of localeNames, so section 26 ("#") comes last.
        Iterator<Integer> alphaIt = localeNames.keySet().iterator();
        categoryLists = new LinkedHashMap<>();
        while (alphaIt.hasNext()) {
            Integer alphaKey = alphaIt.next();
            categoryLists.put(alphaKey, new ArrayList<AppInfo>());
        }
    }

    @Override
    public LinkedHashMap<Integer, Map<String, String>> getCategoryLocaleMap() {
        return localeNames;
    }

    @Override
    public LinkedHashMap<Integer, ArrayList<AppInfo>> getCategoryPackages() {
        return categoryLists;
    }

    @Override
    public void storePackages(List<AppInfo> appList) {
        updatePackages(appList);
    }

    @Override
    public void removePackages(List<AppInfo> removeApps) {
        ArrayList<AppInfo> remaining = indexedApps();
        // Matching relies on AppInfo equality, and any app that is not in the index is ignored.
        remaining.removeAll(removeApps);
        updatePackages(remaining);
    }

    @Override
    public void addPackages(List<AppInfo> appList) {
        ArrayList<AppInfo> all = indexedApps();
        all.addAll(appList);
        updatePackages(all);
    }

    private ArrayList<AppInfo> indexedApps() {
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ArrayList<AppInfo> section : categoryLists.values()) {
            apps.addAll(section);
        }
        return apps;
    }

    @Override
    public void syncPackageChanges(Map<String, Integer> packageNamesAndCats, Map<String, Integer> customCats, Map<String, Integer> userCats) {}

    @Override
    public ResultReceiver getResultReceiver() {
        // Handler() binds to the calling thread's Looper.
        Handler handler = new Handler();

        return new ResultReceiver(handler);
    }

    @Override
    public void updatePackages(List<AppInfo> appList) {

        categoryLists.clear();
        // This recreates a list for every key, including sections dropped earlier as empty.
        initSectionLists();

        for (AppInfo app : appList) {
            // An empty title makes charAt throw.
            char ch = app.title.charAt(0);

            // Example: "chrome" gives 99 - 97 = 2 (C), while "9gag" or "Élan" falls through to 26.
            Integer idx = 26;
            if (ch >= 'A' && ch <= 'Z') {
                idx = ch-65;
            } else if (ch >= 'a' && ch <= 'z') {
                idx = ch-97;
            }
            categoryLists.get(idx).add(app);
        }

        // After this, a section with no apps has no entry, so getPackagesForCategory returns null
        // for it.
        removeEmptySections();
    }

    @Override
    public String getCategoryName(Integer index, String language) {
        String resultLocale = null;

        // An index outside 0 to 26 has no label map, so this throws.
        resultLocale = localeNames.get(index).get(language);
        if (resultLocale == null) {
            resultLocale = localeNames.get(index).get("en");
        }

        return resultLocale;
    }

    @Override
    public List<AppInfo> getPackagesForCategory(Integer categoryId) {
        return categoryLists.get(categoryId);
    }

    @Override
    public List<AppInfo> fetchPackageCategories(List<AppInfo> removeApps) {
        return null;
    }

    @Override
    public boolean needsSync() {
        return false;
    }

    @Override
    public int getDefaultCategory(int categoryFingerprint) {
        return 1;
    }

    @Override
    public AppInfo findPackage(Integer categoryId, ComponentName name) {
        return null;
    }
}
