/*
 * Defines a worker that hands its work to a StatUpdateTask, and a nested schedule that builds one
 * run of it after a delay in seconds, held until the device has a network connection. The delay is
 * stored as an int and widened to long when passed to setInitialDelay; no periodic form is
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

import unnamed.StatUpdateTask;
import unnamed.WorkTask;

public class StatsUpdateWorker extends BaseWorker {
    public StatsUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected WorkTask createDelegate() {
        return new StatUpdateTask();
    }

    public static class StatsUpdateSchedule implements WorkRequestFactory {
        /**
         * Being an int, the largest delay is Integer.MAX_VALUE seconds, roughly 68 years; a value
         * such as 120 delays the run by two minutes.
         */
        int delay;

        public StatsUpdateSchedule(int delay) {
            this.delay = delay;
        }

        @Override
        public OneTimeWorkRequest createOneTimeRequest() {
            // CONNECTED makes the run wait for a network; battery and charging states do not hold
            // it back.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build();

            return new OneTimeWorkRequest.Builder(StatsUpdateWorker.class)
                    .addTag(getOneTimeTag())
                    .setInitialDelay(delay, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .build();
        }

        @Override
        public String getOneTimeTag() {
            // Yields com.pririvia.co.common.wrk.StatsUpdateWorker_one_time, distinct from the
            // periodic tag.
            return StatsUpdateWorker.class.getName() + "_one_time";
        }

        @Override
        public String getPeriodicTag() {
            return StatsUpdateWorker.class.getName() + "_periodic";
        }

        @Override
        public PeriodicWorkRequest createPeriodicRequest() {
            return null;
        }
    }
}
