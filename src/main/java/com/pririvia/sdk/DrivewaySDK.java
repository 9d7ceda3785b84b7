package com.pririvia.sdk;

import android.content.Context;

import com.pririvia.R;
import com.pririvia.sdk.model.DeviceInfo;
import com.pririvia.sdk.model.Driver;
import com.pririvia.sdk.model.TripData;

import java.util.List;

import unnamed.EnvironmentStateMonitor;
import unnamed.SdkManager;
import unnamed.SdkUtils;

/**
 *
 * <pre>
 * <code>
 *       //STEP 1
 *       // Setup SDK. Before using any other SDK API  success must be received for setup call
 *
 *        Context context;
 *        // context = getApplicationContext();
 *        SetupResultListener listener = new SetupResultListener() {
 *                              @Override
 *                               public void onResult(boolean result, SetupStatus errorCode) {
 *                                       if(!result) {
 *                                              if(errorCode==SetupStatus.KeyfileOpenFailed){
 *                                                    // not able to open keyfile
 *                                               }
 *                                               else if(errorCode==SetupStatus.KeyfileVerificationFailed){
 *                                                      // invalid keyfile .. verification failed due to invalid keyfile
 *                                               }
 *                                               else if(errorCode==SetupStatus.DriverGuidVerificationFailed){
 *                                                      // invalid driverGuid .. verification failed due invalid driverGuid
 *                                               }
 *                                       }
 *                                       else{
 *                                               //setup successful
 *                                       }
 *                               }
 *                       };
 *
 *        // status of setup state will be sent to given listener
 *        DrivewaySDK.setup("abcd-pqrs-5678-9878", keyfileContent, context, listener);
 *
 *
 * //STEP 2
 * // App should now check if Bluetooth and location are switched ON
 * if(DrivewaySDK.isBluetoothEnabled() && DrivewaySDK.isLocationEnabled()){
 *     // do operations on user authorization started from here
 * }
 *
 *
 *</code>
 * </pre>
 *
 */
public class DrivewaySDK {


        /**
         * Set only by a setup() whose driver guid verification passes; every other call needs it.
         */
        private static SdkManager sdkCore;

        /**
         * this class have private constructor to disable its initialization
         */
        private DrivewaySDK() {
                // Suppress default constructor for noninstantiability
        }

        /**
         * Throws IllegalStateException until setup() succeeds; getSdkVersion is the only public
         * method that never calls this.
         */
        private static synchronized SdkManager getSdkCore() {
                if (sdkCore == null) {
                        throw new IllegalStateException("SDK setup is not completed");
                }
                return sdkCore;
        }

        /**
         * Starts SDK setup which verifies driver. If success SDK will be ready for use. This method should be called before calling
         * any other SDK API (except getSdkVersion).
         *
         * @param driverGuid  Verified driver guid
         * @param keyfileContent keyFile content
         * @param context {@link android.content.Context}
         * @param listener    Result listener for async setup method call
         */
        public static synchronized void setup(String driverGuid, String keyfileContent, Context context, SetupResultListener listener) {
                // All work uses the application context, so no activity context is held by the SDK
                // core.
                boolean result = SdkManager.verifyDriverGuid(driverGuid, context.getApplicationContext(), listener);
                if (result) {
                        sdkCore = SdkManager.getInstance(context.getApplicationContext());
                        sdkCore.setup(driverGuid, context.getApplicationContext(), listener);
                        SdkUtils.trackMethodCall("setup", null, driverGuid,  context, listener);
                        SdkUtils.trackStackTrace(Thread.currentThread().getStackTrace());
                }
        }

        /**
         * get current SDK version @NOTE this is the only method that can be called before SDK setup
         */
        public static String getSdkVersion(Context context) {
                // Built from resources, for example version name "2.4" and build 117 give
                // "2.4.117".
                String methodResult = context.getResources().getString(R.string.coreVersionName) + "." + context.getResources().getInteger(R.integer.coreVersionBuild);
                SdkUtils.trackMethodCall("getSdkVersion", methodResult, context);
                return methodResult;
        }

        /**
         * get trip list
         *
         */
        public static List<TripData> getTripList() {

                // getTrips() is called twice here: once for tracking and once for the returned
                // list.
                SdkUtils.trackMethodCall("getTripList", getSdkCore().getTrips(), null);
                return getSdkCore().getTrips();
        }

        /**
         * Registers listener to be notified on trip started/stopped/invalidated state changed events
         *
         * @param listener listener that will be notified about trip state change
         * @param context
         */
        public static void registerTripStateListener(TripStateListener listener, Context context){
                SdkUtils.trackMethodCall("registerTripStateListener", null, listener, context);
                getSdkCore().setTripStateListener(listener, context);
        }

        /**
         * Unregisters receiver from trip state changes
         *
         * @param context
         */
        public static void unregisterTripStateListener(Context context){
                SdkUtils.trackMethodCall("unregisterTripStateListener", null, context);
                getSdkCore().unregisterTripReceiver(context);
        }

        /**
         * Registers listener to notify you when something change in the environment
         * e.g. location off.
         *
         * @param listener   {@link EnvironmentStateListener}
         * @param context    {@link android.content.Context}
         */
        public static void registerEnvironmentStateListener(EnvironmentStateListener listener,
                                                            Context context) {
                SdkUtils.trackMethodCall("registerEnvironmentStateListener", null, context);
                // Does not go through getSdkCore(), so this works even before setup.
                EnvironmentStateMonitor.getInstance(context).setListener(listener,context);
        }

        /**
         * Un-Register {@link EnvironmentStateListener}
         * Call this method after calling {@link #registerEnvironmentStateListener(EnvironmentStateListener,Context)}.
         *
         * @param listener  {@link EnvironmentStateListener}
         * @param context   {@link android.content.Context}
         */
        public static void unregisterEnvironmentStateListener(EnvironmentStateListener listener,
                                                              Context context) {
                SdkUtils.trackMethodCall("unregisterEnvironmentStateListener", null, listener,context);
                EnvironmentStateMonitor envMngr = EnvironmentStateMonitor.getInstance(context);
                // Only removes the listener; the monitor instance stays alive.
                envMngr.removeListener(listener);
        }

        /**
         * Returns DeviceInfo
         *
         * @return the device info
         */
        public static DeviceInfo getDeviceInfo() {
                DeviceInfo methodResult = getSdkCore().getDeviceInfo();
                SdkUtils.trackMethodCall("getDeviceInfo", methodResult, null);
                return methodResult;
        }

        /**
         * Get SDK runtime configuration interface to manage SDK operations
         *
         * @return {@link SDKRuntimeConfigurator}
         */
        public static SDKRuntimeConfigurator getConfigurator() {
                SDKRuntimeConfigurator methodResult = getSdkCore().getRuntimeConfigurator();
                SdkUtils.trackMethodCall("getConfigurator", methodResult, null);
                return methodResult;
        }

        /**
         * Returns Driver info
         *
         * @return the driver
         */
        public static Driver getDriver() {
                Driver methodResult = getSdkCore().getDriver();
                SdkUtils.trackMethodCall("getDriver", methodResult, null);
                return methodResult;
        }

        /**
         * Returns boolean value indicating if app is currently inside tracking
         *
         * @return true if trip active
         */
        public static boolean isInTrip() {
                // The Boolean is unboxed on return, so a null from the core would throw.
                Boolean methodResult = getSdkCore().isTracking();
                SdkUtils.trackMethodCall("isInTrip", methodResult, null);
                return methodResult;
        }

        /**
         * Returns current registered driverGuid
         *
         * @return driverGuid
         */
        public static String getRegisteredGUID() {
                String methodResult = getSdkCore().getDriverGuid();
                SdkUtils.trackMethodCall("getRegisteredGUID", methodResult, null);
                return methodResult;
        }

        /**
         * Returns wiFi state.
         *
         * @return true if wiFi is On.
         */
        public static boolean isWiFiEnabled() {
                Boolean methodResult = getSdkCore().isWifiOn();
                SdkUtils.trackMethodCall("isWiFiEnabled", methodResult,null);
                return methodResult;
        }

        /**
         * Returns Mobile Location state.
         *
         * @return true if location is On.
         */
        public static boolean isLocationEnabled() {
                Boolean methodResult = getSdkCore().isLocationOn();
                SdkUtils.trackMethodCall("isLocationEnabled", methodResult,null);
                return methodResult;
        }

        /**
         * Returns Mobile Data state.
         *
         * @return true if Data is On.
         */
        public static boolean isMobileDataEnabled() {
                Boolean methodResult = getSdkCore().isMobileDataOn();
                SdkUtils.trackMethodCall("isMobileDataEnabled", methodResult,null);
                return methodResult;
        }

        /**
         * Returns State of power save mode.
         *
         * @return true If it is On.
         */
        public static boolean isPowerSavingModeActive() {
                Boolean methodResult = getSdkCore().isPowerSaveModeOn();
                SdkUtils.trackMethodCall("isPowerSavingModeActive", methodResult,null);
                return methodResult;
        }

        /**
         * Returns Bluetooth state
         *
         * @return true if is On.
         */
        public static boolean isBluetoothEnabled() {
                Boolean methodResult = getSdkCore().isBluetoothOn();
                SdkUtils.trackMethodCall("isBluetoothEnabled", methodResult,null);
                return methodResult;
        }

        /**
         * Returns current registered appInstanceID
         *
         * @return appInstanceID
         */
        public static String getAppInstanceID() {
                String methodResult = getSdkCore().getStoredGuid();
                SdkUtils.trackMethodCall("appInstanceID", methodResult, null);
                return methodResult;
        }

        /**
         * Returns CrashDetector interface to access crash detection api
         *
         * @return crash detector interface
         */
        public static CrashDetector getCrashDetector() {
                // Throws IllegalStateException before setup, like the other core-backed getters.
                CrashDetector methodResult = getSdkCore().getCrashDetector();
                SdkUtils.trackMethodCall("getCrashDetector", methodResult, null);
                return methodResult;
        }
}
