package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.lang.reflect.Method;

public class NetworkUtils {

    public static final String TAG = "hk";

    /**
     * Gets the state of background data.
     *
     * @param context Application context
     * @return 0 if background data is not restricted, 1 if it is restricted,
     * 2 if the state can't be determined
     */
    public static int getDataSaverStatus(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final ConnectivityManager manager = (ConnectivityManager)
                    context.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager == null) {
                return 2;
            }

            switch (manager.getRestrictBackgroundStatus()) {
                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                    return 0;
                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                    return 1;
                default:
                    return 2;
            }
        } else {
            final boolean onWifi = isOnWifi(context);
            final boolean isConnected = isNetworkConnected(context);

            // Inferred as restricted when nothing is connected even though mobile data is on and
            // airplane mode is off.
            if (!isConnected && !onWifi && isMobileDataEnabled(context)
                    && !isAirplaneModeOn(context)) {
                return 1;
            }
            // Wi-Fi or no connection at all gives no evidence either way.
            if (onWifi || !isConnected) {
                return 2;
            }
            return 0;
        }
    }

    public static boolean isAirplaneModeOn(Context context) {
        try {
            // A missing setting is logged and treated as not in airplane mode.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    //ping google server address
    public static boolean canPingGoogle() {
        Runtime runtime = Runtime.getRuntime();

        String addr = "8.8.8.8";

        try {
            Process process = runtime.exec("/system/bin/ping -c 1 " + addr);

            int ret = process.waitFor();
            return ret == 0; //successful ping
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = false;
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Counts a connection that is still being set up as connected.
            if (info != null && info.isConnectedOrConnecting()) {
                isConnected = true;
            }
        }

        return isConnected;
    }

    public static boolean isOnWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isOnWifi = false;
        if (connectivityManager != null) {
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            // Only an active Wi-Fi network counts; a Wi-Fi link that is up but not active is
            // reported as false.
            if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isOnWifi = activeInfo.isConnected();
            }
        }

        return isOnWifi;
    }

    public static boolean isMeteredNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isMetered = false;
        if (connectivityManager != null) {
            isMetered = connectivityManager.isActiveNetworkMetered();
        }

        return isMetered;
    }

    /**
     * Determine if the device is currently connected to a WiFi network.
     *
     * @param context Application context
     * @return True if we are currently associated with a WiFi network.
     */
    public static boolean isWifiAssociated(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null && wm.isWifiEnabled()) {
            WifiInfo wi = wm.getConnectionInfo();
            // A network id of -1 means the radio is on but not joined to a configured network.
            return wi.getNetworkId() != -1;
        }

        return false;
    }

    /**
     * Determine if WiFi is enabled on the device or not.
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            return wm.isWifiEnabled();
        }
        return false;
    }

    /**
     * Determine if the app can start a WiFi scan regardless of whether WiFi
     * is enabled or not.
     */
    public static boolean isWifiScanAlwaysAvailable(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            try {
                // Any exception from the query is logged and read as unavailable.
                return wm.isScanAlwaysAvailable();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Get the SSID, aka the name, associated with the current WiFi connection.
     *
     * @param context Application context
     * @return The name of the WiFi network we are currently connected to.
     */
    public static String getWifiSsid(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                // Strips the quotes the platform wraps around readable SSIDs.
                return wi.getSSID().replaceAll("\"", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Failures return the literal string "null", not a null reference, so callers cannot test
        // with == null.
        return "null";
    }

    /**
     * Get the BSSID associated with the current WiFi connection.
     *
     * @param context Application context
     * @return The BSSID associated with the WiFi connection
     */
    public static String getWifiBssid(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                return wm.getConnectionInfo().getBSSID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "null";
    }

    /**
     * Get the MAC Address associated with the current WiFi connection.
     *
     * @param context Application context
     * @return The MAC Address associated with the WiFi connection
     */
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                return wm.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "null";
    }

    public static boolean isMobileDataEnabled(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // From Android O a direct API exists; older versions combine SIM state with the global
            // setting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.isDataEnabled();
            } else {
                int maxSimCount;

                if (Build.VERSION.SDK_INT >= 22) {
                    SubscriptionManager sm = (SubscriptionManager)context
                            .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                    maxSimCount = sm.getActiveSubscriptionInfoCountMax();
                } else {
                    maxSimCount = 1;
                }

                boolean simPresent = false;

                //dual sim consideration
                if (maxSimCount > 1) {
                    for (int i = 0; i < maxSimCount; i++) {
                        if (tm.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                            simPresent = true;
                            break;
                        }
                    }
                } else {
                    if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                        simPresent = true;
                    }
                }

                // tm was already dereferenced above, so this branch is always taken when reached;
                // the reflection path below is never reached.
                if (tm != null) {
                    // The setting defaults to 1, so a missing value reads as enabled.
                    return simPresent && Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    final ConnectivityManager cm = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    if (cm == null) {
                        return false;
                    }

                    try {
                        Class<?> cmClass = Class.forName(cm.getClass().getName());
                        Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
                        method.setAccessible(true); // Make the method callable
                        return (Boolean) method.invoke(cm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Determine is the Network and GPS providers are enabled and ready for use.
     *
     * @return true if both are ready to be used.
     */
    public static boolean isLocationEnabled(Context context) {
        return SdkUtils.isGpsProviderEnabled(context) && SdkUtils.isNetworkProviderEnabled(context);
    }

    public static String getFileName(String uri) {
        // Returns the part after the last '/', or the whole input when there is none.
        int i = uri.lastIndexOf('/');
        if (i != -1) {
            uri = uri.substring(i + 1, uri.length());
        }

        return uri;
    }

    /**
     * Returns the record count of the subscriptions.
     *
     * @param context Application context.
     * @return The record count of the subscriptions.
     */
    public static int getSubscriptionCount(Context context) {
        // Needs API 22 and phone permission; otherwise assumes a single slot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                && PermissionManager.hasPhonePermission(context)) {

            SubscriptionManager sm = (SubscriptionManager)context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            return sm.getActiveSubscriptionInfoCountMax();
        }

        return 1;
    }

    /**
     * Returns number of SIM cards that are available and ready for use on the
     * device.
     *
     * @param context Application context.
     * @return simReady number of SIM cards that are available, -1 for fail
     */
    public static int getReadySimCount(Context context) {
        // Returns -1 when the count cannot start, otherwise the number of slots whose SIM is
        // ready.
        int simReady = 0;
        int simCount;
        TelephonyManager tm;

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1
                    || !PermissionManager.hasPhonePermission(context)) {
                return -1;
            }

            SubscriptionManager sm = (SubscriptionManager)context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            simCount = sm.getActiveSubscriptionInfoCountMax();

            if (simCount <= 0) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        // a failure while counting returns the SIM cards counted so far
        try {
            tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            for (int i = 0; i < simCount; i++) {
                if (tm.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                    simReady++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return simReady;
    }
}
