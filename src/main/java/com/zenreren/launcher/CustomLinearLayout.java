/*
 * A LinearLayout that feeds every intercepted touch event to the launcher's shared gesture
 * detector. It takes the gesture from its children only when the detector reports it consumed the
 * event. Events reach the detector only while a launcher exists and its fragment back stack is
 * empty. Its own onTouchEvent runs the default handling but always returns false.
 */
package com.zenreren.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/*
 * Passes intercepted touch events to the launcher's gesture detector.
 */

public class CustomLinearLayout extends LinearLayout implements View.OnTouchListener {

    private final String TAG = CustomLinearLayout.class.getName();

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The default handling still runs, but returning false tells Android this view does not
        // want the rest of a gesture that starts on it.
        super.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d(TAG, "CustomLinearLayout onInterceptTouchEvent()");

        // The base result is ignored; only the detector's answer decides interception.
        super.onInterceptTouchEvent(ev);

        boolean gesture = false;

        // While any fragment is on the back stack, or no launcher is set, the detector gets no
        // events and children keep the whole gesture.
        if (Workspace.getLauncher() != null && Workspace.getLauncher().getFragmentManager().getBackStackEntryCount() == 0) {
            gesture = Launcher.gestureDetector.onTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            Log.d(TAG, "CustomLinearLayout ACTION UP/CANCEL");
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            Log.d(TAG, "CustomLinearLayout ACTION MOVE");
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d(TAG, "CustomLinearLayout ACTION DOWN");
        }

        Log.d(TAG, "CustomLinearLayout gesture: " + gesture);

        // Returning true makes Android send ACTION_CANCEL to the child that held the gesture and
        // deliver later events to this layout.
        return gesture;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // As an OnTouchListener it consumes nothing, so a view it is attached to keeps its normal
        // touch handling.
        return false;
    }

}
