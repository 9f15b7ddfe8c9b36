/*
 * Small white square text view at the bottom left that shows the whole seconds left in playback.
 * onProgress ignores startup and out-of-range values, changes the text only when the count drops,
 * and switches to the main thread when called from elsewhere.
 */
package app.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ProgressBar2 extends TextView {

    private final int sizePx;
    private int lastSecond = Integer.MAX_VALUE;

    public ProgressBar2(Context context) {
        super(context);

        this.sizePx = DpConverter.toPx(super.getContext(), 20);

        this.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizePx, sizePx);
        this.setGravity(Gravity.CENTER);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        this.setLayoutParams(params);
    }

    public void onProgress(int progress, int duration) {
        // Truncates rather than rounds. For example, duration 30000 and progress 12400 give 17.
        int second = (duration - progress) / 1000;
        if (duration <= 1000) return; // Handle bad requests
        if (duration - progress == 1000) return; // Avoid flashing 1 on init
        if (progress >= duration) return; // Not ready yet

        // Requires a strictly smaller second than the last one shown, so repeated calls or
        // backward seeks change nothing.
        if (second < lastSecond && duration > 0 && second >= 0) {
            lastSecond = second;
            final int remaining = second;
            Runnable doChanges = new Runnable() {
                @Override
                public void run() {
                    setShadowLayer(0.01f, -2.0f, 2.0f, Color.BLACK);
                    setText(String.valueOf(remaining));
                }
            };
            // Text changes must happen on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Can run directly in this thread
                doChanges.run();
            } else {
                // Must run on UI thread
                new Handler(Looper.getMainLooper()).post(doChanges);
            }
        }
    }
}
