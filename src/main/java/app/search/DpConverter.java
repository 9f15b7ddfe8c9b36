package app.search;

import android.content.Context;

public final class DpConverter {

    public static int toPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
