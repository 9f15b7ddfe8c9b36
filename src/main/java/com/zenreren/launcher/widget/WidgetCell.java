package com.zenreren.launcher.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.launcher.Launcher;
import com.zenreren.launcher.LauncherAppWidgetProviderInfo;
import com.zenreren.launcher.R;

import app.search.AppWidgetBridge;
import app.search.WidgetCache;

/**
 * One square cell of the widget list: the widget's preview over its label.
 */
public class WidgetCell extends LinearLayout {
    /** Width and height of a cell: a workspace cell's width. */
    public final int cellSize;
    private ImageView preview;
    private TextView label;
    private LauncherAppWidgetProviderInfo info;
    private WidgetCache cache;
    private Drawable icon;

    public WidgetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellSize = ((Launcher) context).getDeviceProfile().cellWidth;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        preview = findViewById(R.id.widget_preview);
        label = findViewById(R.id.widget_name);
    }

    public void applyAppWidget(LauncherAppWidgetProviderInfo info, WidgetCache cache) {
        this.info = info;
        this.cache = cache;
        label.setText(AppWidgetBridge.getInstance(getContext()).getLabel(info));
    }

    public void applyResolveInfo(PackageManager pm, ResolveInfo info, WidgetCache cache) {
        this.info = null;
        icon = info.loadIcon(pm);
        label.setText(info.loadLabel(pm));
    }

    /**
     * Shows the preview of what the cell was bound to.
     */
    public void finishBinding() {
        preview.setImageDrawable(info != null ? cache.getPreview(info) : icon);
    }

    public void clearWidget() {
        preview.setImageDrawable(null);
        label.setText(null);
        info = null;
        icon = null;
        setTag(null);
    }
}
