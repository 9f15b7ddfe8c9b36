// Stand-in for the AWS Android SDK (not served here): the Mobile Analytics system layer, of which the app uses the
// per-app preferences (a SharedPreferences file named after the app id).
package com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.system;

import android.content.Context;
import android.content.SharedPreferences;

public class AndroidSystem {
    private final Preferences preferences;

    public AndroidSystem(Context context, String appId) {
        preferences = new Preferences(context.getSharedPreferences("com.amazonaws.android.mobileanalytics." + appId, Context.MODE_PRIVATE));
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public static class Preferences {
        private final SharedPreferences prefs;

        Preferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        public void putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }
    }
}
