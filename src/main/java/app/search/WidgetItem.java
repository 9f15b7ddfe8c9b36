package app.search;

import android.graphics.drawable.Drawable;

/**
 * One row of the widget list: the app whose widgets follow.
 */
public class WidgetItem {
    public final CharSequence title;
    public final Drawable icon;

    public WidgetItem(CharSequence title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }
}
