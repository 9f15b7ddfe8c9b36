package app.search;

import android.view.View;

/**
 * An app slot filled in place of a real app; the drawer shows its view as a stub cell.
 */
public class PredictedAppInfo extends AppInfo {
    private View view;

    public PredictedAppInfo(View view) {
        this.view = view;
        this.itemType = 3;
    }

    public View getView() {
        return view;
    }
}
