package com.selberio.searchdemo.search.model;

/**
 * One app the suggestion service proposes for the typed query.
 */
public class AutoSuggestion {

    private String itemId;
    private String packageName;
    private String appTitle;
    private String appIcon;
    private boolean showIcon;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public boolean getShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }
}
