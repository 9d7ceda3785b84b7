package com.pririvia.co.common.rcv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.StandbyAlarmTask;

/**
 * The standby alarm's receiver: for action_type 2 it shows the reset activity with the extras the
 * alarm carries.
 */
public class RstBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action_type, or none, are ignored; missing extras are passed on
        // as 0 or false.
        if (intent.getIntExtra("action_type", 0) == 2) {
            StandbyAlarmTask.startRsActivity(context,
                    intent.getIntExtra("show_duration_timeout_key", 0),
                    intent.getBooleanExtra("show_forced_key", false),
                    intent.getIntExtra("source_key", 0));
        }
    }
}
