package com.google.android.gms.common;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device's answer to "are Play services here?": yes - the stand-ins in stubs/play-services
 * serve maps, location, places and vision in the app's own process. Without it the served check
 * looks for the Play services app (package com.google.android.gms, signed by Google), which a
 * Robolectric device never has. Use it with {@code @Config(shadows = ShadowGooglePlayServicesUtilLight.class)}.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowGooglePlayServicesUtilLight {
    /**
     * Robolectric calls this in place of the real check, whatever minApkVersion is asked. Code
     * gated on Play services therefore runs on the test device.
     */
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
