/*
 * Defines a worker that hands its work to a DeferredCompleteTask, and a nested schedule that
 * offers only a repeating form. The value given to the constructor becomes the repeat interval in
 * seconds, the request needs no network, battery or charging state, and createOneTimeRequest
 * returns null.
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

import unnamed.DeferredCompleteTask;
import unnamed.WorkTask;

public class TransitionApiRestartWorker extends BaseWorker {
    public TransitionApiRestartWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected WorkTask createDelegate() {
        return new DeferredCompleteTask();
    }

    public static class TransitionApiRestartSchedule implements WorkRequestFactory {
        /**
         * Repeat interval in seconds rather than an initial delay; the periodic request sets no
         * initial delay, so its first run can come right after enqueueing.
         */
        private long delay;

        public TransitionApiRestartSchedule(long delay) {
            this.delay = delay;
        }

        @Override
        public OneTimeWorkRequest createOneTimeRequest() {
            return null;
        }

        @Override
        public String getOneTimeTag() {
            return TransitionApiRestartWorker.class.getName() + "_one_time" ;
        }

        @Override
        public String getPeriodicTag() {
            return TransitionApiRestartWorker.class.getName() + "_periodic";
        }

        @Override
        public PeriodicWorkRequest createPeriodicRequest() {
            // NOT_REQUIRED lets each repetition run with or without a network.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build();

            // WorkManager raises any interval under 15 minutes to 15 minutes, so a delay of 600
            // still repeats every 900 seconds, while 3600 repeats hourly.
            return new PeriodicWorkRequest.Builder(TransitionApiRestartWorker.class, delay, TimeUnit.SECONDS)
                    .addTag(getPeriodicTag())
                    .setConstraints(constraints)
                    .build();
        }
    }
}
