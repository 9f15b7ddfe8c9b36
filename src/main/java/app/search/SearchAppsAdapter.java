package app.search;

import android.content.Context;

import com.selberio.searchdemo.search.model.ApplicationDetails;

import java.util.List;

/**
 * The store apps adapter of SearchActivity2: RecommendedAppsAdapter under the name it uses.
 */
public class SearchAppsAdapter extends RecommendedAppsAdapter {

    public SearchAppsAdapter(Context context, List<ApplicationDetails> apps) {
        super(context, apps);
    }
}
