package app.search;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Ads take no clicks while the screen is locked.
 */
public final class LockScreenPolicy {

    private LockScreenPolicy() {
    }

    public static boolean blocksClicks(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
