package common;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Performs the view's long click once a press has lasted the long-press timeout, unless it is
 * cancelled first.
 */
public class LongPressHelper {
    private final View view;
    private boolean pending;
    private final Runnable checkForLongPress = new Runnable() {
        @Override
        public void run() {
            if (pending && view.getParent() != null) {
                pending = false;
                view.performLongClick();
            }
        }
    };

    public LongPressHelper(View view) {
        this.view = view;
    }

    public void postCheckForLongPress() {
        pending = true;
        view.postDelayed(checkForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    public void cancelLongPress() {
        pending = false;
        view.removeCallbacks(checkForLongPress);
    }
}
