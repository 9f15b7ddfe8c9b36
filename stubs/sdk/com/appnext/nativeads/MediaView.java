// Stand-in for the Appnext native-ads SDK: com.appnext.nativeads.MediaView; it shows the ad's plain image.
package com.appnext.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMute(boolean mute) {
    }

    public void setAutoPLay(boolean autoPlay) {
    }

    public void setClickEnabled(boolean clickEnabled) {
    }
}
