/*
 * Reports whether Google Play services can be used on the device. It returns
 * GoogleApiAvailability's status code, which is ConnectionResult.SUCCESS when the services are
 * available.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesHelper {

    public static int checkPlayServicesAvailability(Context context) {
        GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        return gaa.isGooglePlayServicesAvailable(context);
    }

}
