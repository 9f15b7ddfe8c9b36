/*
 * Polls this ScrollView's vertical offset on the UI thread and tells the registered listener once
 * the offset holds still between two checks. A caller starts polling with startScrollCheck, and
 * the runnable then reposts itself every scrollCheckDelay milliseconds until getScrollY stops
 * changing.
 */
package com.selberio.minusone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public  class CustomScrollView extends ScrollView {

    private OnScrollStoppedListener scrollStoppedListener;
    private int lastScrollY;
    private int scrollCheckDelay = 100; // Delay for checking scroll stop in milliseconds
    private boolean isPlayingFirstTime = false;

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        this.scrollStoppedListener = listener;
    }

    /**
     * Compares the current offset with the one saved on the previous tick. If they are equal, the
     * view has stopped, so the listener fires once and polling ends without reposting.
     */
    private Runnable scrollCheckRunnable = new Runnable() {
        public void run() {
            int currentScrollY = getScrollY();
            if (lastScrollY - currentScrollY == 0) {
                if (scrollStoppedListener != null) {
                    scrollStoppedListener.onScrollStopped();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, scrollCheckDelay);
            }
        }

    };

    public void startScrollCheck() {
       lastScrollY = getScrollY();
        postDelayed(scrollCheckRunnable, scrollCheckDelay);
    }


    public void setIsPlayingFirstTime(boolean flag) {
        this.isPlayingFirstTime = flag;
    }
}
