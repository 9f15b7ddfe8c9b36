package app.search;

import android.view.View;

/**
 * A player that shows an interstitial ad in its own view.
 */
public interface InterstitialPlayer {
    View getView();

    void onShow();

    void onHide();

    void load();

    void pause();

    void play();

    void destroy();
}
