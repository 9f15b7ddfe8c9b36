package common;

import android.graphics.drawable.Drawable;

/**
 * An app icon drawable that draws itself highlighted; folder previews prepare and highlight it
 * before drawing it.
 */
public abstract class IconDrawable extends Drawable {
    public abstract void prepareDraw();

    public abstract void setHighlight(int alpha);
}
