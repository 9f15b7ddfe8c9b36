package app.search;

import com.selberio.minusone.partner.ui.MinusOneView;

/**
 * A card of the minus-one page. The page calls updateContent, getRefreshInterval and setExposed;
 * the cards implement the same jobs under the names of their own families, which the defaults
 * join: updateContent = onRefresh = refreshIfNeeded = onStateChanged (the second argument skips the
 * network), getRefreshInterval = getPriority (minutes between refreshes), setExposed = updateVisible
 * = updateVisibility = updateEditMode (true when the state changes).
 */
public interface MinusOneWidget {

    void setParent(MinusOneView parent);

    void setContextProvider(ServiceBridge contextProvider);

    String getSimpleName();

    default void updateContent(boolean selected, boolean skipNetwork) {
        onRefresh(selected, skipNetwork);
    }

    default void onRefresh(boolean selected, boolean skipNetwork) {
        refreshIfNeeded(selected, skipNetwork);
    }

    default void refreshIfNeeded(boolean selected, boolean skipNetwork) {
        onStateChanged(selected, skipNetwork);
    }

    default void onStateChanged(boolean selected, boolean skipNetwork) {
    }

    default int getRefreshInterval(boolean selected) {
        return getPriority(selected);
    }

    default int getPriority(boolean selected) {
        return 30;
    }

    default boolean setExposed(boolean exposed) {
        return updateVisible(exposed);
    }

    default boolean updateVisible(boolean exposed) {
        return updateVisibility(exposed);
    }

    default boolean updateVisibility(boolean exposed) {
        return updateEditMode(exposed);
    }

    default boolean updateEditMode(boolean exposed) {
        return false;
    }

    default int getPreferredHeight(boolean collapsed) {
        return getCardHeight(collapsed);
    }

    default int getCardHeight(boolean collapsed) {
        return 0;
    }

    default void onVisibilityChanged(boolean visible, boolean wasVisible) {
    }
}
