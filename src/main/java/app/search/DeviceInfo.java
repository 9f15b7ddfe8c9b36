package app.search;

import android.content.Context;

/**
 * One ad report row as the ad server takes it (serialised with Gson): what was shown or clicked,
 * where and when.
 */
public class DeviceInfo {
    private final String packageName;
    private int mode;
    private boolean enabled;
    private String label;
    private String summary;
    private String subtitle;
    private String description;
    private String url;
    private String icon;
    private String tag;
    private String hint;
    private String caption;
    private String footer;
    private String path;
    private String expiryTime;

    public DeviceInfo(Context context) {
        packageName = context.getPackageName();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }
}
