/*
 * Defines a worker that hands its work to a WifiSyncTask, and a nested schedule that offers both
 * forms, each waiting for a network connection. The one-time request runs with no delay, the
 * periodic one every 24 hours, and their different tags let the two be looked up or cancelled by
 * tag apart from each other. Each call builds its own Constraints object with identical settings.
 */
package com.pririvia.co.common.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import unnamed.WifiSyncTask;
import unnamed.WorkTask;

public class WifiDataWorker extends BaseWorker{

    public WifiDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected WorkTask createDelegate() {
        return new WifiSyncTask();
    }

    public static class WifiDataSchedule implements WorkRequestFactory {
        @Override
        public OneTimeWorkRequest createOneTimeRequest() {
            // CONNECTED holds the run until a network is present; the battery and charging flags
            // are off.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build();

            return new OneTimeWorkRequest.Builder(WifiDataWorker.class)
                    .addTag(getOneTimeTag())
                    .setInitialDelay(0, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .build();
        }

        @Override
        public String getOneTimeTag() {
            return WifiDataWorker.class.getName() + "_one_time" ;
        }

        @Override
        public String getPeriodicTag() {
            // Differs from the one-time tag by suffix, for example
            // com.pririvia.co.common.wrk.WifiDataWorker_periodic.
            return WifiDataWorker.class.getName() + "_periodic";
        }

        @Override
        public PeriodicWorkRequest createPeriodicRequest() {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build();

            // WorkManager runs periodic work once within each 24-hour interval rather than at an
            // exact time, so two runs need not be exactly 24 hours apart.
            return new PeriodicWorkRequest.Builder(WifiDataWorker.class, 24, TimeUnit.HOURS)
                    .addTag(getPeriodicTag())
                    .setConstraints(constraints)
                    .build();
        }
    }
}
