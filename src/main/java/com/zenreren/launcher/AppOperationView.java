package com.zenreren.launcher;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The overlay shown over a long-pressed app icon: the rest of the drawer is dimmed and a tap
 * outside the icon dismisses it.
 */
@SuppressLint("ViewConstructor")
public class AppOperationView extends FrameLayout {

    public interface OperationCallbacks {
        void onOperationDismissed();
    }

    public interface AlphaValueRegulator {
        void setAlphaValue();

        void resetAlphaValue();
    }

    private final View child;
    private final ViewGroup container;
    private final int iconX;
    private final int iconY;
    private final int iconWidth;
    private final int iconHeight;
    private final Paint highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OperationCallbacks operationCallbacks;
    private AlphaValueRegulator alphaValueRegulator;

    public AppOperationView(Launcher launcher, View child, ViewGroup container, int x, int y,
                            int width, int height, int highlightColor) {
        super(launcher);
        this.child = child;
        this.container = container;
        this.iconX = x;
        this.iconY = y;
        this.iconWidth = width;
        this.iconHeight = height;
        highlight.setColor(highlightColor);
        setWillNotDraw(false);
    }

    public View getChild() {
        return child;
    }

    public void setOperationCallbacks(OperationCallbacks callbacks) {
        operationCallbacks = callbacks;
    }

    public void setAlphaValueRegulator(AlphaValueRegulator regulator) {
        alphaValueRegulator = regulator;
    }

    public void prepare() {
        int[] origin = new int[2];
        container.getLocationOnScreen(origin);
        setTranslationX(-origin[0]);
        setTranslationY(-origin[1]);
    }

    public void show() {
        container.addView(this);
        if (alphaValueRegulator != null) {
            alphaValueRegulator.setAlphaValue();
        }
    }

    public void hide() {
        if (alphaValueRegulator != null) {
            alphaValueRegulator.resetAlphaValue();
        }
        container.removeView(this);
    }

    public void destroy() {
        operationCallbacks = null;
        alphaValueRegulator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(iconX, iconY, iconX + iconWidth, iconY + iconHeight, 16, 16, highlight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && operationCallbacks != null) {
            operationCallbacks.onOperationDismissed();
        }
        return true;
    }
}
