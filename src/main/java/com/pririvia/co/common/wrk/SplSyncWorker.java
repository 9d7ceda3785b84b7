/*
 * Defines a worker that hands its work to a CleanupWorkTask, and a nested schedule that builds one
 * delayed run of it which waits for a network connection. The delay given to the constructor is
 * read in seconds when createOneTimeRequest builds the request, and the periodic form is not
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

import unnamed.CleanupWorkTask;
import unnamed.WorkTask;

public class SplSyncWorker extends BaseWorker {
    public SplSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected WorkTask createDelegate() {
        return new CleanupWorkTask();
    }

    public static class SplSyncSchedule implements WorkRequestFactory {
        /**
         * Seconds before the run becomes eligible; 30 means about half a minute after enqueueing,
         * and the run can wait longer still until a connection is present.
         */
        private long delay;

        public SplSyncSchedule(long delay) {
            this.delay = delay;
        }

        @Override
        public OneTimeWorkRequest createOneTimeRequest() {
            // CONNECTED holds the run until the device has a network; the battery and charging
            // flags are off so neither blocks it.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build();

            return new OneTimeWorkRequest.Builder(SplSyncWorker.class)
                    .addTag(getOneTimeTag())
                    .setInitialDelay(delay, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .build();
        }

        @Override
        public String getOneTimeTag() {
            return SplSyncWorker.class.getName() + "_one_time";
        }

        @Override
        public String getPeriodicTag() {
            // Uses a different suffix from getOneTimeTag, so the two tags stay distinct.
            return SplSyncWorker.class.getName() + "_periodic";
        }

        @Override
        public PeriodicWorkRequest createPeriodicRequest() {
            return null;
        }
    }
}
