/*
 * Defines a worker that hands its work to a StandbyAlarmTask and reports MAIN_THREAD as its thread
 * mode, with a nested schedule that builds one delayed run of it. The request needs no network,
 * battery or charging state, so once the delay in seconds has passed only WorkManager's own timing
 * holds it back. Both tag getters return the same string.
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

import unnamed.StandbyAlarmTask;
import unnamed.WorkTask;

public class StandbyWorker extends BaseWorker {
    public StandbyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected WorkTask createDelegate() {
        return new StandbyAlarmTask();
    }

    @Override
    protected ThreadMode getThreadMode() {
        return ThreadMode.MAIN_THREAD;
    }

    public static class StandbySchedule implements WorkRequestFactory {
        /**
         * Delay in seconds, not hours: 90 here means a minute and a half after enqueueing.
         */
        long delay;

        public StandbySchedule(long delay) {
            this.delay = delay;
        }

        @Override
        public OneTimeWorkRequest createOneTimeRequest() {

            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build();

            return new OneTimeWorkRequest.Builder(StandbyWorker.class)
                    .addTag(getOneTimeTag())
                    .setInitialDelay(delay, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .build();
        }

        @Override
        public String getOneTimeTag() {
            // Yields com.pririvia.co.common.wrk.StandbyWorker_sb_task; getPeriodicTag returns the
            // identical string.
            return StandbyWorker.class.getName() + "_sb_task";
        }

        @Override
        public String getPeriodicTag() {
            return StandbyWorker.class.getName() + "_sb_task";
        }

        @Override
        public PeriodicWorkRequest createPeriodicRequest() {
            // No periodic form; callers get null.
            return null;
        }
    }
}
