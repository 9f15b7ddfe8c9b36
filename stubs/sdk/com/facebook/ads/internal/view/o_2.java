// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.view.o_2, the SDK's own obfuscated video view: ˊ(ms)
// seeks, ˎ(reason) starts, ॱॱ() releases. It plays nothing; nothing in the code creates one.
package com.facebook.ads.internal.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.ads.VideoStartReason;

public class o_2 extends FrameLayout {

    private int positionMs;
    private boolean playing;

    public o_2(Context context) {
        super(context);
    }

    public void ˊ(int positionMs) {
        this.positionMs = positionMs;
    }

    public void ˎ(VideoStartReason reason) {
        playing = true;
    }

    public void ॱॱ() {
        playing = false;
        positionMs = 0;
    }
}
