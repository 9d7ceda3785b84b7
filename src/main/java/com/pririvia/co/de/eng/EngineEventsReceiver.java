package com.pririvia.co.de.eng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts the host app after a crash (action "com.pririvia.dt.AppL", sent by CrashHandler's
 * alarm): launches the package named in "ex_p_name".
 */
public class EngineEventsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, or no action, return here.
        if (!"com.pririvia.dt.AppL".equals(intent.getAction())) {
            return;
        }
        String pkg = intent.getStringExtra("ex_p_name");
        // No extra, or no launchable activity for the package, leaves launch null and nothing
        // starts.
        Intent launch = pkg == null ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null) {
            // Needed to start an activity from a receiver's context.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
