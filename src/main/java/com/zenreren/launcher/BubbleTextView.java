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
import app.search.WidgetItem;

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
    /** A finger is down on the icon and has not been lifted or taken away. */
    private boolean touchDown;
    private final Runnable checkForLongPress = new Runnable() {
        @Override
        public void run() {
            if (touchDown && getParent() != null) {
                // the platform's own pending long press is dropped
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

    /**
     * Shows a widget-list row's app: its icon beside its name.
     */
    public void applyItem(WidgetItem item) {
        if (item.icon != null) {
            item.icon.setBounds(0, 0, iconSize, iconSize);
        }
        setCompoundDrawablesRelative(item.icon, null, null, null);
        setText(item.title);
    }

    /**
     * Tells the list's frame, if it is a PressedIconListener, of the press: it shows the icon's
     * image behind the icon while the finger is down.
     */
    private void setPressedIcon(boolean pressed) {
        if (getParent() != null && getParent().getParent() instanceof PressedIconListener) {
            Bitmap background = null;
            if (pressed && getCompoundDrawables()[1] instanceof BitmapDrawable) {
                background = ((BitmapDrawable) getCompoundDrawables()[1]).getBitmap();
            }
            ((PressedIconListener) getParent().getParent()).setPressedIcon(this, background);
        }
    }

    public void setLongPressTimeout(int longPressTimeout) {
        this.longPressTimeout = longPressTimeout;
    }

    @Override
    public boolean performLongClick() {
        touchDown = false;
        removeCallbacks(checkForLongPress);
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isLongClickable()) {
                    // The long press follows this icon's own timeout, whichever of it and the
                    // platform's comes first.
                    touchDown = true;
                    postDelayed(checkForLongPress, longPressTimeout);
                }
                setPressedIcon(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchDown = false;
                removeCallbacks(checkForLongPress);
                setPressedIcon(false);
                break;
        }
        return result;
    }
}
