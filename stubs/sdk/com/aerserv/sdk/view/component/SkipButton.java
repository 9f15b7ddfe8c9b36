// Stand-in for the AerServ SDK: com.aerserv.sdk.view.component.SkipButton, the skip button of a video ad, with the
// SDK's own obfuscated name ˊ(position) for the progress update: it counts down to the skip offset, then a tap skips.
package com.aerserv.sdk.view.component;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.search.SkipListener;

public class SkipButton extends TextView {

    private final long skipOffsetMs;
    private boolean skippable;

    public SkipButton(Activity activity, Long skipOffsetMs, Long durationMs, int textColor, final SkipListener listener) {
        super(activity);
        this.skipOffsetMs = skipOffsetMs;
        setTextColor(textColor);
        setBackgroundColor(0x99000000);
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(params);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skippable) {
                    listener.onSkip();
                }
            }
        });
        ˊ(0);
    }

    public void ˊ(int positionMs) {
        long left = skipOffsetMs - positionMs;
        skippable = left <= 0;
        setText(skippable ? "Skip" : "Skip in " + (left + 999) / 1000);
    }
}
