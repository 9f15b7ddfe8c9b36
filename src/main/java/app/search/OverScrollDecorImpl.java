package app.search;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a list be pulled past its ends: the list follows the finger at a third of its speed and
 * springs back on release. States: 0 idle, 1 pulled at the start, 2 pulled at the end, 3 returning.
 */
public class OverScrollDecorImpl implements ScrollSource, View.OnTouchListener {
    private static final float RESISTANCE = 3f;

    private final OverScrollHelper helper;
    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private int state = 0;
    private float lastY = Float.NaN;

    @SuppressLint("ClickableViewAccessibility")
    public OverScrollDecorImpl(OverScrollHelper helper) {
        this.helper = helper;
        helper.getView().setOnTouchListener(this);
    }

    @Override
    public void addScrollListener(ScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(lastY)) {
                    lastY = event.getY();
                    return false;
                }
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (state == 0) {
                    if (dy > 0 && helper.isAtStart()) {
                        setState(1);
                    } else if (dy < 0 && helper.isAtEnd()) {
                        setState(2);
                    } else {
                        return false;
                    }
                }
                float offset = v.getTranslationY() + dy / RESISTANCE;
                if ((state == 1 && offset <= 0) || (state == 2 && offset >= 0)) {
                    v.setTranslationY(0);
                    setState(0);
                    return false;
                }
                v.setTranslationY(offset);
                for (ProgressListener listener : progressListeners) {
                    listener.onProgress(this, state, offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = Float.NaN;
                if (state != 0) {
                    setState(3);
                    v.animate().translationY(0).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            setState(0);
                        }
                    });
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        for (ScrollListener listener : scrollListeners) {
            listener.onScroll(this, oldState, newState);
        }
    }
}
