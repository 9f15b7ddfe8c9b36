/*
 * A FrameLayout hosting one DragPreviewView that shows a bitmap over whichever BubbleTextView is
 * reported as pressed. The constructor sizes the preview from the launcher's device profile.
 * setPressedIcon either attaches the preview to the pressed icon's parent and shows it, or clears
 * it.
 */
package com.zenreren.launcher.allapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenreren.launcher.BubbleTextView;
import com.zenreren.launcher.Launcher;

import app.search.DeviceProfile;
import app.DragPreviewView;

public class AllAppsRecyclerViewContainerView extends FrameLayout
        implements BubbleTextView.PressedIconListener {

    private final DragPreviewView dragPreview;

    public AllAppsRecyclerViewContainerView(@NonNull Context context) {
        this(context, null);
    }

    public AllAppsRecyclerViewContainerView(@NonNull Context context,
                                            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsRecyclerViewContainerView(@NonNull Context context, @Nullable AttributeSet attrs,
                                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a Launcher; any other context makes this cast throw.
        Launcher launcher = (Launcher) context;
        DeviceProfile grid = launcher.getDeviceProfile();

        dragPreview = new DragPreviewView(context);
        // Icon size plus the preview's extra size, e.g. a 48 px icon with 8 px extra gives a 56 px
        // square.
        int size = grid.iconSizePx + dragPreview.getExtraSize();
        addView(dragPreview, size, size);
    }

    @Override
    public void setPressedIcon(BubbleTextView icon, Bitmap background) {
        if(icon != null && background != null)   {
            // The preview is attached and shown only when updateBitmap reports true.
            if (dragPreview.updateBitmap(background)) {
                dragPreview.attachTo(icon, (ViewGroup) icon.getParent());
                dragPreview.show();
            }
        } else    {
            dragPreview.updateBitmap(null);
            dragPreview.animate().cancel();
        }
    }
}
