/*
 * Defines a worker that hands its work to an SmResetHandler and reports MAIN_THREAD as its thread
 * mode, plus a nested schedule that builds one delayed run of it for WorkManager. The delay is
 * kept from the schedule's constructor and read only when createOneTimeRequest builds the request,
 * in hours, under constraints that need no network, battery or charging state.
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

import unnamed.SmResetHandler;
import unnamed.WorkTask;

public class SmResetWorker extends BaseWorker {
    public SmResetWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected WorkTask createDelegate() {
        return new SmResetHandler();
    }

    @Override
    protected ThreadMode getThreadMode() {
        return ThreadMode.MAIN_THREAD;
    }

    public static class SmResetSchedule implements WorkRequestFactory {
        /**
         * Read as hours by createOneTimeRequest; for example 6 makes the run eligible six hours
         * after it is enqueued.
         */
        long delay;

        public SmResetSchedule(long delay) {
            this.delay = delay;
        }

        @Override
        public OneTimeWorkRequest createOneTimeRequest() {

            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build();

            return new OneTimeWorkRequest.Builder(SmResetWorker.class)
                    .addTag(getOneTimeTag())
                    .setInitialDelay(delay, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .build();
        }

        @Override
        public String getOneTimeTag() {
            // Gives the full class name plus a suffix, for example
            // com.pririvia.co.common.wrk.SmResetWorker_sm_task.
            return SmResetWorker.class.getName() + "_sm_task";
        }

        @Override
        public String getPeriodicTag() {
            // Same string as getOneTimeTag, so both tag getters yield one shared tag.
            return SmResetWorker.class.getName() + "_sm_task";
        }

        @Override
        public PeriodicWorkRequest createPeriodicRequest() {
            // No periodic form is offered; callers get null.
            return null;
        }
    }
}
