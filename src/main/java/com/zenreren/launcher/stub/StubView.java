package com.zenreren.launcher.stub;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A drawer cell that holds the view of a predicted app.
 */
public class StubView extends FrameLayout {
    public StubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
