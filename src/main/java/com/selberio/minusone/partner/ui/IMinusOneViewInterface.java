/*
 * Declares lifecycle, navigation-transition, selection and search-listener callbacks that a
 * minus-one view implementation provides.
 */
package com.selberio.minusone.partner.ui;

public interface IMinusOneViewInterface {
    void onResume();

    void onPause();

    void onCreate();

    void onDestroy();

    void onNavigationStateChange(boolean isTransitionFinished);

    void onSelected(boolean fromMinusOne);

    void setSearchListener(Object searchListener);
}
