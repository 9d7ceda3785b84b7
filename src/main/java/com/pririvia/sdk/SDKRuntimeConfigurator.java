package com.pririvia.sdk;

import android.os.Bundle;

import unnamed.AppController;
import unnamed.EventLogger;
import unnamed.GeofenceManager;
import unnamed.SdkUtils;
import unnamed.WorkScheduler;

/**
 * This class provides methods that allows runtime configuration of SDK: trip recording,
 * data upload, background activity and crash detection
 *
 *
 */
public class SDKRuntimeConfigurator {

    /**
     * Lazily created singleton guarded by syncMonitor.
     */
    private static SDKRuntimeConfigurator instance;
    private static final Object syncMonitor = new Object();
    public static SDKRuntimeConfigurator getInstance() {
        synchronized (syncMonitor) {
            if(instance == null)
                instance = new SDKRuntimeConfigurator();
            return instance;
        }
    }

    /**
     * Set icon to be used by SDK instead of default while it's employed in the trip
     * @param resId drawable id from project resources
     */

    public synchronized void setInTripNotificationIcon(int resId) {
        SdkUtils.trackMethodCall("setInTripNotificationIcon", null, resId);
        AppController.getInstance().getComponents().getTripHandler().setStoredTripState(resId);
    }

    /**
     * Call this method when a remote push message is received
     *
     * @param reason signal reason from push
     * @param extras
     */
    public synchronized void onRemotePushReceived(String reason, Bundle extras) {
        SdkUtils.trackMethodCall("onRemotePushReceived", null, reason, extras);
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "push received");
        // Every push schedules an endpoint command regardless of the reason or extras.
        WorkScheduler.scheduleEndPointCommand(true);
    }

    /**
     * Allows Driveway to start recording trips
     */
    public synchronized void enableTripRecording() {
        SdkUtils.trackMethodCall("enableTripRecording", null, null);
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "sdk enableTripRecording");
        setTripDetection(true);
    }

    /**
     * Prevents Driveway from recording trips
     */
    public synchronized void disableTripRecording() {
        SdkUtils.trackMethodCall("disableTripRecording", null, null);
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "sdk disableTripRecording");
        setTripDetection(false);
    }

    public synchronized boolean isTripRecordingEnabled() {
        Boolean recordingEnabled = AppController.getInstance().getComponents().getPreferences().isTripRecordingAllowed();
        SdkUtils.trackMethodCall("isTripRecordingEnabled", recordingEnabled, null);
        return recordingEnabled;
    }

    /**
     * Enables uploading data only when a device is connected to WiFi
     */
    public synchronized void setUploadDataWifiOnly(boolean value) {
        SdkUtils.trackMethodCall("setUploadDataWifiOnly", null, value);
        AppController.getInstance().getComponents().getPreferences().setWfUploadOnline(value);
    }

    /**
     * Checks wether SDK allows uploading data only via WiFi
     * @see #setUploadDataWifiOnly(boolean)
     * @return boolean true if data uploading is allowed only via WiFi
     */
    public synchronized boolean isUploadDataWifiOnly() {
        Boolean wifiOnly = AppController.getInstance().getComponents().getPreferences().isWfUploadOnline();
        SdkUtils.trackMethodCall("isUploadDataWifiOnly", wifiOnly, null);
        return wifiOnly;
    }

    /**
     * Acts only when the requested value differs from the stored one, so repeated calls are
     * no-ops.
     */
    private synchronized void setTripDetection(boolean detection) {
        SdkUtils.trackMethodCall("setTripDetection", null, detection);
        if(AppController.getInstance().getComponents().getPreferences().isTripRecordingAllowed() != detection) {
            // When enabling, geofence handling runs before the stored flag is updated.
            if(detection) GeofenceManager.handlePermissionGranted(AppController.getInstance().getContext());
            AppController.getInstance().getComponents().getPreferences().setTripRecordingAllowed(detection);
        }
    }

    /**
     * Resumes background services of SDK
     *
     */
    public synchronized void resumeBackgroundActivity() {
        SdkUtils.trackMethodCall("resumeBackgroundActivity", null, null);
        SdkUtils.setBackgroundRefreshEnabled(true, AppController.getInstance().getContext());
    }

    /**
     * Pauses background services of SDK
     *
     */
    public synchronized void pauseBackgroundActivity() {
        SdkUtils.trackMethodCall("pauseBackgroundActivity", null, null);
        SdkUtils.setBackgroundRefreshEnabled(false, AppController.getInstance().getContext());
    }


    /**
     * Checks if background activity is paused
     *
     * @return {@code true} if background activity is paused
     */
    public synchronized boolean isBackgroundActivityPaused() {
        // Paused is the inverse of the background auto flag.
        Boolean paused = !AppController.getInstance().getComponents().getPreferences().isBgAutoEnabled();
        SdkUtils.trackMethodCall("isBackgroundActivityPaused", paused, null);
        return paused;
    }

    /**
     * API for managing CrashDetection
     */
    /**
     * Start detection of automatic collision notification.
     *
     */
    public void enableCrashDetection() {
        SdkUtils.trackMethodCall("enableCrashDetection", null, null);
        AppController.getInstance().getComponents().getPreferences().setCrashDetectState(true);
        EventLogger.getInstance().logEvent(EventLogger.EventType.sdk_acn_state, "1");
    }

    /**
     * Stop detection of automatic collision notification.
     *
     */
    public void disableCrashDetection() {
        SdkUtils.trackMethodCall("disableCrashDetection", null, null);
        AppController.getInstance().getComponents().getPreferences().setCrashDetectState(false);
        EventLogger.getInstance().logEvent(EventLogger.EventType.sdk_acn_state, "0");
    }

    /**
     * Checks whether detection of automatic collision notification is enabled.
     *
     * @return  true if crash detection is enabled
     */
    public boolean isCrashDetectionEnabled() {
        // Reported to tracking under the name "isEnabled".
        boolean stateCD = AppController.getInstance().getComponents().getPreferences().isCrashDetectState();
        SdkUtils.trackMethodCall("isEnabled", stateCD, null);
        return stateCD;
    }
}
