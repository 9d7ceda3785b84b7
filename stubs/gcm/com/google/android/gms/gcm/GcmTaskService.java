// Stand-in for com.google.android.gms.gcm.GcmTaskService (Play services GCM network manager, not
// served; see README, "Stand-ins"). Started by GcmNetworkManager's alarms with a task tag, it runs
// onRunTask on a worker thread and stops once no run is left.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = GcmNetworkManager.ACTION_RUN_TASK;
    public static final String SERVICE_ACTION_INITIALIZE = "com.google.android.gms.gcm.SERVICE_ACTION_INITIALIZE";

    private ExecutorService executor;
    private int running;
    private int lastStartId;

    public abstract int onRunTask(TaskParams params);

    /** Called when scheduled tasks were lost (after an update or a reboot) and should be scheduled again. */
    public void onInitializeTasks() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        synchronized (this) {
            lastStartId = startId;
        }
        if (intent != null && SERVICE_ACTION_INITIALIZE.equals(intent.getAction())) {
            onInitializeTasks();
            stopIfIdle();
            return START_NOT_STICKY;
        }
        final String tag = intent == null ? null : intent.getStringExtra(GcmNetworkManager.EXTRA_TAG);
        if (tag == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        synchronized (this) {
            running++;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is dropped, so RESULT_RESCHEDULE is not retried here, unlike
                    // GcmTaskService, which reschedules the task.
                    onRunTask(new TaskParams(tag, intent.getExtras()));
                } finally {
                    synchronized (GcmTaskService.this) {
                        running--;
                    }
                    stopIfIdle();
                }
            }
        });
        return START_NOT_STICKY;
    }

    private synchronized void stopIfIdle() {
        if (running == 0) stopSelf(lastStartId);
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
