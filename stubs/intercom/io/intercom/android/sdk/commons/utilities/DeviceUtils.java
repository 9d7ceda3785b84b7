// Stand-in for io.intercom.android.sdk.commons.utilities.DeviceUtils (Intercom SDK, not usable
// here: see README, "Stand-ins"): the app's version name from the package manager.
package io.intercom.android.sdk.commons.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceUtils {
    private DeviceUtils() {}

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
