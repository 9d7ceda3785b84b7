// Stand-in for com.google.android.gms.gcm.GcmNetworkManager (Play services GCM network manager, not
// served; see README, "Stand-ins"). Periodic tasks are scheduled with the platform's AlarmManager,
// which starts the task's service with the tag; each service's tags are kept in shared preferences
// so that cancelAllTasks finds them. Alarms do not outlive a reboot, persisted or not.
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    static final String ACTION_RUN_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    static final String EXTRA_TAG = "tag";
    private static final String PREFS = "gcm_network_manager_tasks";

    private static GcmNetworkManager instance;
    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Required network, charging and flex are ignored here, unlike GcmNetworkManager, which runs a
     * task only when they are met.
     */
    public synchronized void schedule(Task task) {
        Set<String> tags = tags(task.getServiceName());
        PendingIntent existing = pendingIntent(task.getServiceName(), task.getTag(), PendingIntent.FLAG_NO_CREATE);
        if (existing != null && !task.isUpdateCurrent()) return;
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = pendingIntent(task.getServiceName(), task.getTag(), PendingIntent.FLAG_UPDATE_CURRENT);
        if (task instanceof PeriodicTask) {
            long periodMillis = ((PeriodicTask) task).getPeriod() * 1000L;
            alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + periodMillis, periodMillis, operation);
        } else {
            alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), operation);
        }
        tags.add(task.getTag());
        save(task.getServiceName(), tags);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        Set<String> tags = tags(service.getName());
        cancel(service.getName(), tag);
        tags.remove(tag);
        save(service.getName(), tags);
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        for (String tag : tags(service.getName())) {
            cancel(service.getName(), tag);
        }
        save(service.getName(), new HashSet<String>());
    }

    private void cancel(String serviceName, String tag) {
        PendingIntent operation = pendingIntent(serviceName, tag, PendingIntent.FLAG_NO_CREATE);
        if (operation != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
            operation.cancel();
        }
    }

    private PendingIntent pendingIntent(String serviceName, String tag, int flags) {
        Intent intent = new Intent(ACTION_RUN_TASK)
                .setComponent(new ComponentName(context, serviceName))
                .setData(Uri.fromParts("gcmtask", serviceName, tag))
                .putExtra(EXTRA_TAG, tag);
        return PendingIntent.getService(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private Set<String> tags(String serviceName) {
        return new HashSet<>(prefs().getStringSet(serviceName, new HashSet<String>()));
    }

    private void save(String serviceName, Set<String> tags) {
        prefs().edit().putStringSet(serviceName, tags).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
