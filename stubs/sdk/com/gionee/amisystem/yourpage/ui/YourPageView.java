// Stand-in for the launcher host's page class com.gionee.amisystem.yourpage.ui.YourPageView: the host
// shows the minus-one page under this name and tells it when its page is selected.
package com.gionee.amisystem.yourpage.ui;

import android.content.Context;

import com.selberio.minusone.partner.ui.MinusOneView;

public class YourPageView extends MinusOneView {

    public YourPageView(Context context, Context hostContext) {
        super(context, hostContext);
    }

    public void onYourPageSelected(boolean selected) {
        onSelected(selected);
    }
}
