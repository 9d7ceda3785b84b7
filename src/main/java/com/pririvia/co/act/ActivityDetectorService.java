/*
 * Relays each non-null intent it handles as an in-process local broadcast, with extras intact and
 * the action replaced by DRV_ACTIVITY_RECOGNITION_RESULT; the platform creates it through the
 * no-argument constructor.
 */
package com.pririvia.co.act;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ActivityDetectorService extends IntentService {

    public ActivityDetectorService(String s) {
        super(s);
    }

    public ActivityDetectorService() {
        super("activity_detector");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            intent.setAction("DRV_ACTIVITY_RECOGNITION_RESULT");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }
}
