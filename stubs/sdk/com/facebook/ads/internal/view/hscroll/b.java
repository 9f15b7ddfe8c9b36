// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.view.hscroll.b, the SDK's own obfuscated horizontal
// scroll view of native ads. Nothing in the code creates one.
package com.facebook.ads.internal.view.hscroll;

import android.content.Context;
import android.widget.FrameLayout;

public class b extends FrameLayout {

    private final int childSpacing;

    public b(Context context, int childSpacing) {
        super(context);
        this.childSpacing = childSpacing;
    }

    public int getChildSpacing() {
        return childSpacing;
    }
}
