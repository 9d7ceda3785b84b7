/*
 * Only when the SDK is ready and an instance id exists does it refresh permissions, record an app
 * launch, pass the intent to GeofenceEventHandler and set RESULT_OK. Otherwise the broadcast is
 * dropped and the result code is left untouched.
 */
package com.pririvia.co.de.geo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppInfo;
import unnamed.GeofenceEventHandler;
import unnamed.PermissionManager;
import unnamed.SdkUtils;

public class RecTrBroadcast extends BroadcastReceiver {
    public static final String CLASS_NAME = "com.pririvia.co.de.geo.RecTrBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SdkUtils.isSdkReady() && AppInfo.hasInstanceId()) {
            PermissionManager.updatePermissions(context);
            SdkUtils.trackAppLaunch(21);
            GeofenceEventHandler.onReceive(context, intent);
            setResultCode(Activity.RESULT_OK);
        }
    }
}
