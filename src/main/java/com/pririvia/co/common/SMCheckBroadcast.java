/*
 * Records the time of each received broadcast in the preferences after logging a debug event;
 * broadcasts that arrive before the SDK is ready are dropped and leave no record.
 */
package com.pririvia.co.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppController;
import unnamed.EventLogger;
import unnamed.SdkUtils;

public class SMCheckBroadcast extends BroadcastReceiver {

    public static final String TAG = "com.pririvia.co.common.SMCheckBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SdkUtils.isSdkReady() == false){
            return;
        }

        // Exceptions from the logger or the preferences are printed and swallowed, so they don't
        // escape onReceive.
        try {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "SM Alarm Receiver invoked");
            AppController.getInstance().getComponents().getPreferences().setSmAlarmTime(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
