/*
 * Defines a worker that hands its work to a TripTypesSyncTask, and a nested schedule that builds
 * one run of it with no delay, held until the device has a network connection. The schedule takes
 * no constructor arguments, so each request it builds has the same settings; no periodic form is
 * offered.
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

import unnamed.TripTypesSyncTask;
import unnamed.WorkTask;

public class TripTypesSyncWorker extends BaseWorker {

    public TripTypesSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected WorkTask createDelegate() {
        return new TripTypesSyncTask();
    }

    public static class TripTypesSyncSchedule implements WorkRequestFactory {
        @Override
        public OneTimeWorkRequest createOneTimeRequest() {
            // CONNECTED is the only condition that can hold the run back; the battery and charging
            // flags are off.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build();

            return new OneTimeWorkRequest.Builder(TripTypesSyncWorker.class)
                    .addTag(getOneTimeTag())
                    .setConstraints(constraints)
                    .setInitialDelay(0, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        public String getOneTimeTag() {
            // Yields com.pririvia.co.common.wrk.TripTypesSyncWorker_one_time.
            return TripTypesSyncWorker.class.getName() + "_one_time" ;
        }

        @Override
        public String getPeriodicTag() {
            return TripTypesSyncWorker.class.getName() + "_periodic";
        }

        @Override
        public PeriodicWorkRequest createPeriodicRequest() {
            return null;
        }
    }
}
