/*
 * Runs periodic background work through the GcmNetworkManager API. scheduleRepeating registers a
 * periodic task for this service, and the library later calls onRunTask with that task's tag. Both
 * known tags lead to doWork, which does nothing unless the SDK is ready and an instance id exists;
 * otherwise it logs, tracks an app launch, schedules an upload and processes the geocode queue.
 * cancelAll removes every task scheduled for this class.
 */
package com.pririvia.co.common;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;

import unnamed.AppInfo;
import unnamed.EventLogger;
import unnamed.GeocodeQueue;
import unnamed.SdkUtils;
import unnamed.WorkScheduler;

public class DrvGcmNetworkService extends GcmTaskService {

    public static final String serviceClassName = "com.pririvia.co.common.DrvGcmNetworkService";

    @Override
    public int onRunTask(TaskParams taskParams) {
        String tag = taskParams.getTag();
        // Any other tag is reported as a failure; a null tag would throw NullPointerException from
        // the string switch.
        switch (tag) {
            case "SINGLE_EXECUTION_TASK":
                doWork(getApplicationContext());
                // Success is returned even when doWork returns early because the SDK isn't ready
                // or there is no instance id.
                return GcmNetworkManager.RESULT_SUCCESS;
            case "REPEATING_EXECUTION_TASK":
                doWork(getApplicationContext());
                return GcmNetworkManager.RESULT_SUCCESS;
        }
        return GcmNetworkManager.RESULT_FAILURE;
    }

    private void doWork(Context context){
        if (SdkUtils.isSdkReady() == false || AppInfo.hasInstanceId() == false) return;
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "gcm ntwk evnt start");
        SdkUtils.trackAppLaunch(15);
        WorkScheduler.scheduleS3Upload();
        GeocodeQueue.processQueue();
    }

    public static void scheduleRepeating(Context context, long period, long flex, boolean isPersisted, boolean requiresCharging) {
        // Without Play services this returns without scheduling anything and without telling the
        // caller.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return;
        }
        PeriodicTask.Builder builder = new PeriodicTask.Builder();

        builder
                //specify target service - must extend GcmTaskService
                .setService(DrvGcmNetworkService.class)
                //repeat every N-seconds
                .setPeriod(period)
                //tag checked in onRunTask
                .setTag("REPEATING_EXECUTION_TASK")
                //replace an existing task with the same tag
                .setUpdateCurrent(true)
                //keep the task across reboots
                .setPersisted(isPersisted)
                //0: a connected network is required
                .setRequiredNetwork(0)
                //if device has to be plugged in for execution
                .setRequiresCharging(requiresCharging);
        // A flex of -1 leaves the library's default window; for example, a period of 3600 with a
        // flex of 600 lets the task run in the last 600 seconds of each hour.
        if (flex != -1) builder.setFlex(flex);

        PeriodicTask task = builder.build();
        GcmNetworkManager.getInstance(context).schedule(task);

    }

    public static void cancelAll(Context context) {
        // Filters by service class rather than tag, so single and repeating tasks are cancelled
        // alike.
        GcmNetworkManager.getInstance(context).cancelAllTasks(DrvGcmNetworkService.class);
    }

    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
    }
}
