/*
 * Activity that handles configuration changes only by passing them to the Activity base
 * implementation.
 */
package com.zenreren.launcher;

import android.app.Activity;
import android.content.res.Configuration;

public class ToggleWeightWatcher extends Activity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
