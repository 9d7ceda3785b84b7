/*
 * Wraps a Context to supply device details for request payloads: account emails, last known
 * coordinates, display metrics, network carrier and country, and a label for the phone radio type.
 * Each call queries the system again, and only the context is kept.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;

import java.util.LinkedList;
import java.util.List;

public class DeviceInfo2 {
    private Context context;

    public DeviceInfo2(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads the config ID from preferences rather than from the context, so it reflects the value
     * most recently stored there.
     */
    public int getConfigId() {
        return AppController.getInstance().getComponents().getPreferences().getConfigId();
    }

    public List<String> getEmails() {
        return AppInfo.getGoogleEmails(context);
    }

    /**
     * Returns latitude, longitude and altitude as decimal strings, in that order. The list is
     * empty when no location is available.
     */
    public List<String> getLocationStrings() {
        Location location = LocationTracker.getBestLastLocation(context);
        List<String> result = new LinkedList<String>();
        if (location != null) {
            result.add(String.valueOf(location.getLatitude()));
            result.add(String.valueOf(location.getLongitude()));
            result.add(String.valueOf(location.getAltitude()));
        }
        return result;
    }

    public String getDisplayMetricsText() {
        return context.getResources().getDisplayMetrics().toString();
    }

    public String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }


    public String getCountryIso() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        return manager.getNetworkCountryIso();
    }


    /**
     * Any type other than GSM, CDMA or none, including PHONE_TYPE_SIP, is labelled "SIP".
     * DeviceReportRequest uses this label to choose units, and there only "GSM" follows a separate
     * path.
     */
    public String getPhoneTypeName() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        String phonetype = "";
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            phonetype = "GSM";
        } else if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            phonetype = "CDMA";
        } else if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            phonetype = "NONE";
        } else {
            phonetype = "SIP";
        }
        return phonetype;
    }
}
