/*
 * Returns true only when the running app's package name equals one fixed launcher package.
 */
package app.search;

import android.content.Context;

public class LauncherUtils {
    public static boolean isLauncherPackage(Context context) {
        return "com.selberio.launcher".equals(context.getPackageName());
    }
}
