package com.zenreren.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.search.AppInfo;
import app.search.FolderInfo;

/**
 * An open folder of the workspace: its name over the icons of its apps.
 */
public class Folder extends LinearLayout {
    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the folder's apps; a tap on one goes to the launcher, which starts it.
     */
    public void bind(FolderInfo info, List<AppInfo> apps, Launcher launcher) {
        setTag(info);
        ((TextView) findViewById(R.id.folder_name)).setText(info.title);
        ViewGroup content = findViewById(R.id.folder_content);
        content.removeAllViews();
        for (AppInfo app : apps) {
            BubbleTextView icon = (BubbleTextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.search_view_item, content, false);
            icon.getLayoutParams().width = launcher.getDeviceProfile().cellWidth;
            icon.applyFromAppInfo(app);
            icon.setOnClickListener(launcher);
            content.addView(icon);
        }
    }
}
