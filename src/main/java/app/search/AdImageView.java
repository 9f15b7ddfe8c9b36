package app.search;

import android.content.Context;
import android.widget.ImageView;

/**
 * The icon of one ad in a horizontal row of native ads.
 */
public class AdImageView extends ImageView {

    public AdImageView(Context context) {
        super(context);
    }
}
