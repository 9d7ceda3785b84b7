package com.pririvia.co.de.eng;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import unnamed.SpeedCheck;
import unnamed.TripController;
import unnamed.WakeLockManager;

/**
 * Runs one GPS speed check (SpeedCheck) while it lasts: the check, or a manual stop ("u_m_s_s_d"),
 * ends it by the local broadcast "ac_request_sp_stop"; a check that found driving has started the
 * trip by then.
 */
public class SpeedCheckService extends Service {

    /** Why a speed check was started; the name is also the start intent's action. */
    public enum StartReason {
        TRANSITION, GEO, BT, BT_CAR, SIMULATION
    }

    private SpeedCheck speedCheck;
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The stop reason must be set before stopSelf, because onDestroy calls finish on the
            // check.
            if ("u_m_s_s_d".equals(intent.getAction()) && speedCheck != null) {
                speedCheck.setStopReason(SpeedCheck.StopReason.MANUAL);
            }
            stopSelf();
        }
    };

    public static void startSpeedCheck(Intent intent, Context context) {
        // Makes the intent explicit; its action and extras, including start_reason, are kept.
        intent.setClass(context, SpeedCheckService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("ac_request_sp_stop");
        filter.addAction("u_m_s_s_d");
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only one check at a time: later starts while one runs are ignored.
        if (speedCheck != null) {
            return START_NOT_STICKY;
        }
        // Without a StartReason extra the check counts as GEO.
        StartReason reason = StartReason.GEO;
        if (intent != null && intent.getSerializableExtra("start_reason") instanceof StartReason) {
            reason = (StartReason) intent.getSerializableExtra("start_reason");
        }
        // Released with the same tag in onDestroy, so the device stays awake for the whole check.
        WakeLockManager.getInstance().acquireLock(this, SpeedCheckService.class.getCanonicalName());
        TripController.getInstance().markCheckingSpeed();
        speedCheck = new SpeedCheck(reason, true);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistered first so a stop broadcast during teardown can't call stopSelf again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        if (speedCheck != null) {
            speedCheck.finish();
            speedCheck = null;
        }
        TripController.getInstance().endSpeedCheck();
        WakeLockManager.getInstance().releaseLock(this, SpeedCheckService.class.getCanonicalName());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
