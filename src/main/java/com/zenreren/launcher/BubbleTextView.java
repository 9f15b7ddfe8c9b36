package com.zenreren.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import app.search.AppInfo;
import app.search.DeviceProfile;
import app.search.LauncherApp;

/**
 * An app icon with its label below it; its tag is the AppInfo it shows.
 */
public class BubbleTextView extends TextView {

    /** Told when an icon is pressed, with the bitmap of the pressed icon. */
    public interface PressedIconListener {
        void setPressedIcon(BubbleTextView icon, Bitmap background);
    }

    private final int iconSize;
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private final Runnable checkForLongPress = new Runnable() {
        @Override
        public void run() {
            if (isPressed() && getParent() != null) {
                cancelLongPress();
                performLongClick();
            }
        }
    };

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LauncherApp app = LauncherApp.getInstance();
        iconSize = app != null ? app.getInvariantDeviceProfile().landscapeProfile.iconSizePx
                : new DeviceProfile(context).iconSizePx;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void applyFromAppInfo(AppInfo info) {
        if (info.icon != null) {
            Drawable icon = new BitmapDrawable(getResources(), info.icon);
            icon.setBounds(0, 0, iconSize, iconSize);
            setCompoundDrawables(null, icon, null, null);
        }
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
    }

    public void setLongPressTimeout(int longPressTimeout) {
        this.longPressTimeout = longPressTimeout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isLongClickable()) {
                    // The long press follows this icon's own timeout rather than the platform's.
                    cancelLongPress();
                    postDelayed(checkForLongPress, longPressTimeout);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(checkForLongPress);
                break;
        }
        return result;
    }
}
