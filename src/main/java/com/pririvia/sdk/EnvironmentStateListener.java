package com.pririvia.sdk;

/**
 * Callbacks for changes in connectivity, location and permission state.
 */
public interface EnvironmentStateListener {
    /**
     * Notifies on Wifi state change
     * @param isOk
     */
    void onWifiStateChanged(boolean isOk);

    /**
     * Notifies on Mobile Data state change
     * @param isOk
     */
    @Deprecated
    void onMobileDataStateChanged(boolean isOk);

    /**
     * Notifies on Location service state change
     * @param isOk
     */
    void onLocationStateChanged(boolean isOk);

    /**
     * Notifies on permission state change
     * @param name
     * @param isOk
     */
    void onPermissionStateChanged(String name, boolean isOk);
}
