package app.search;

import android.view.View;
import android.view.ViewGroup;

import com.zenreren.launcher.allapps.AlphabeticalAppsList;

import java.util.ArrayList;

/**
 * The drawer's search bar: its view, its query (searchInput) and where results go (searchAdapter).
 */
public abstract class SearchController {

    /** Receives the apps that match a query. */
    public interface SearchListener {
        void onSearchResult(String query, ArrayList<AppIconKey> apps);

        void onSearchCleared();
    }

    /** The current query over an app list; searchState 1 while idle, 0 while a query is searched. */
    public static class SearchInput {
        private final AlphabeticalAppsList apps;
        private String query;
        private int searchState = 1;

        SearchInput(AlphabeticalAppsList apps) {
            this.apps = apps;
        }

        public AlphabeticalAppsList getApps() {
            return apps;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public int getSearchState() {
            return searchState;
        }

        public void setSearchState(int searchState) {
            this.searchState = searchState;
        }
    }

    /** Hands results to the listener. */
    public static class ResultAdapter {
        private final SearchListener listener;

        ResultAdapter(SearchListener listener) {
            this.listener = listener;
        }

        public void showResults(String query, ArrayList<AppIconKey> apps) {
            listener.onSearchResult(query, apps);
        }

        public void clear() {
            listener.onSearchCleared();
        }
    }

    protected SearchInput searchInput;
    public ResultAdapter searchAdapter;
    private long searchStartTime;

    public final void bindApps(AlphabeticalAppsList apps, SearchListener listener) {
        searchInput = new SearchInput(apps);
        searchAdapter = new ResultAdapter(listener);
        initialize();
    }

    public void setSearchStartTime(long time) {
        searchStartTime = time;
    }

    public abstract void initialize();

    public abstract View createView(ViewGroup root);

    public abstract void activate();

    public abstract void deactivate();

    public abstract void focusSearch();

    public abstract boolean isSearchFocused();
}
