package app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.search.AppIconKey;
import app.search.AppInfo;
import app.search.SearchController;

/**
 * Finds the apps whose title, or a word of it, starts with the query (case does not matter).
 */
public class SearchHelper {
    private final SearchController.SearchInput input;

    public SearchHelper(SearchController.SearchInput input) {
        this.input = input;
    }

    /**
     * true: no query is being searched; false: the next search() call runs one.
     */
    public void setSearching(boolean idle) {
        input.setSearchState(idle ? 1 : 0);
    }

    public void search(String query, SearchController.ResultAdapter adapter) {
        String q = query.trim().toLowerCase(Locale.getDefault());
        Map<Object, AppInfo> unique = new LinkedHashMap<>();
        Map<Integer, ArrayList<AppInfo>> groups = input.getApps().getGroupIdAppInfoListMap();
        if (groups != null) {
            for (Collection<AppInfo> group : groups.values()) {
                for (AppInfo app : group) {
                    unique.put(app.getIconKey(), app);
                }
            }
        }
        ArrayList<AppIconKey> result = new ArrayList<>();
        for (AppInfo app : unique.values()) {
            if (matches(app, q)) {
                result.add(app.getIconKey());
            }
        }
        adapter.showResults(query, result);
    }

    static boolean matches(AppInfo app, String query) {
        if (app.title == null || query.isEmpty()) {
            return false;
        }
        String title = app.title.toString().toLowerCase(Locale.getDefault());
        if (title.startsWith(query)) {
            return true;
        }
        for (String word : title.split("\\s+")) {
            if (word.startsWith(query)) {
                return true;
            }
        }
        return false;
    }
}
