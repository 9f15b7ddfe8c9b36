package app.search;

import android.content.Context;

import java.util.List;

/**
 * The device apps adapter of SearchActivity2: AppSuggestionAdapter under the name it uses.
 */
public class AppsAdapter extends AppSuggestionAdapter {

    public AppsAdapter(Context context, List<AppSearchResult> apps) {
        super(context, apps);
    }

    public void setColor(int color) {
        setTextColor(color);
    }
}
