package com.selberio.searchdemo.search.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app that a search or recommendation offers to install.
 */
public class ApplicationDetails {

    private String name;
    private String packageName;
    private String iconUrl;

    public ApplicationDetails() {
    }

    /**
     * From one entry of an apps list: "package", "title" and "icon", a path under the list's image
     * CDN.
     */
    public ApplicationDetails(JSONObject app, String iconCdn) throws JSONException {
        packageName = app.getString("package");
        name = app.getString("title");
        iconUrl = iconCdn + "/" + app.getString("icon");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
