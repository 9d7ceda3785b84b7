/*
 * A process-wide singleton that forwards crash confirmations to CrashReporter and relays
 * crash-detected broadcasts to one CrashStateListener. registerCrashStateListener replaces any
 * earlier receiver with a new one filtered on INTENT_ACTION_CRASH_DETECTED. That receiver reads
 * mListener at delivery time, so the most recently stored listener gets the descriptor.
 * confirmCrash passes the same mListener, along with the caller's ConfirmationListener, to
 * CrashReporter. Each method except getInstance first records the call through
 * SdkUtils.trackMethodCall.
 */
package com.pririvia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.sdk.model.crash.CrashDescriptor;

import unnamed.CrashReporter;
import unnamed.EventLogger;
import unnamed.SdkUtils;

/**
 * This class holds interface into Crash Detection/Confirmation module
 */
public class CrashDetector {
        /**
         * A sender must use this action and put the CrashDescriptor under
         * INTENT_EXTRA_CRASH_DESCRIPTOR for the receiver to pass it on.
         */
        public static final String INTENT_ACTION_CRASH_DETECTED = "com.pririvia.sdk.CRASH_DETECTED";
        // Extras
        public static final String INTENT_EXTRA_CRASH_DESCRIPTOR = "extra.CRASH_DESCRIPTOR";
        private static final String TAG = CrashDetector.class.getName();
        /**
         * This lock guards both the lazy creation in getInstance and the receiver swap in
         * registerCrashStateListener.
         */
        private static final Object syncMonitor = new Object();
        private static CrashDetector instance;
        /**
         * Holds the single receiver currently registered through this object, or null once it has
         * been unregistered.
         */
        private BroadcastReceiver carshStateReceiver = null;
        private CrashStateListener mListener;

        public static CrashDetector getInstance() {
                // Creating the instance under the lock means concurrent first calls all get the
                // same object.
                synchronized (syncMonitor) {
                        if(instance == null)
                                instance = new CrashDetector();
                        return instance;
                }
        }
        /**
         * Confirms crash if one is detected on client side
         *
         * Use this method after receiving CRASH_DETECTED broadcast or  @see {@link CrashStateListener#onCrashDetected(CrashDescriptor)}
         *
         * @param crashId
         * @param result
         */
        public void confirmCrash(String crashId, boolean result, ConfirmationListener listener) {
                SdkUtils.trackMethodCall("confirmCrash", null, crashId, result, listener);
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "crash confirm id:"+crashId+" state:" + result);
                // The user's answer is sent first, and then confirmCrash gets both listeners;
                // mListener may be null if no listener is registered.
                CrashReporter.sendUserConfirmation(result, crashId);
                CrashReporter.confirmCrash(result, crashId, mListener, listener);
        }

        public void simulateCrash(){
                SdkUtils.trackMethodCall("simulateCrash", null,null);
                // Each simulation uses a fresh CrashReporter, and the event is logged only after
                // playback has started.
                CrashReporter reporter = new CrashReporter();
                reporter.startPlayback();
                EventLogger.getInstance().logEvent(EventLogger.EventType.crash_detector, "Simulation");
        }

        public void registerCrashStateListener(CrashStateListener listener, Context context) {
                // mListener is assigned before the null check, so passing null clears the listener
                // but leaves any existing receiver registered, and later broadcasts are then
                // dropped.
                mListener = listener;
                SdkUtils.trackMethodCall("registerCrashStateListener", null,listener,context);
                synchronized (syncMonitor){
                        if(listener == null)
                                return;
                        if(carshStateReceiver != null){
                               // If unregistering throws, the exception is printed and the old
                               // reference is still overwritten below.
                               try{
                                       LocalBroadcastManager.getInstance(context).unregisterReceiver(carshStateReceiver);
                                       carshStateReceiver = null;
                               }catch(Exception ex){
                                       ex.printStackTrace();
                               }
                        }
                        carshStateReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                        if (intent.getAction().equals(INTENT_ACTION_CRASH_DETECTED)) {
                                                if (mListener != null) {
                                                        // If the extra is absent, getParcelableExtra yields
                                                        // null and the listener receives null.
                                                        mListener.onCrashDetected((CrashDescriptor)intent.getParcelableExtra(INTENT_EXTRA_CRASH_DESCRIPTOR));
                                                }
                                        }
                                }
                        };

                               IntentFilter filter = new IntentFilter(INTENT_ACTION_CRASH_DETECTED);
                                // LocalBroadcastManager.getInstance works from the application
                                // context, so any context passed to unregisterCrashStateListener
                                // reaches this same registration.
                                LocalBroadcastManager.getInstance(context).registerReceiver(carshStateReceiver, filter);
                }
        }

        public void unregisterCrashStateListener(Context context) {
                SdkUtils.trackMethodCall("unregisterCrashStateListener", null,context);
                // This runs without syncMonitor, and mListener is cleared only when a receiver
                // existed and unregistering did not throw.
                if (carshStateReceiver != null) {
                        try {
                                LocalBroadcastManager.getInstance(context).unregisterReceiver(carshStateReceiver);
                                carshStateReceiver = null;
                                mListener = null;
                        }catch(Exception ex) {
                                ex.printStackTrace();
                        }
                }
        }
}
