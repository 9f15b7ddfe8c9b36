package app.search;

import android.content.Context;

/**
 * Device profiles that do not change while the launcher runs.
 */
public class InvariantDeviceProfile {
    public final DeviceProfile landscapeProfile;

    public InvariantDeviceProfile(Context context) {
        landscapeProfile = new DeviceProfile(context);
    }
}
