package app.search;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The button that skips a video ad or closes its end card, at the top right of the ad.
 */
public class SkipButton extends TextView {

    public SkipButton(Activity activity) {
        super(activity);
        setText("Skip");
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        int padding = DpConverter.toPx(activity, 8);
        setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(params);
    }
}
