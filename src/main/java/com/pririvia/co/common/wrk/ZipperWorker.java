/*
 * Defines a worker that hands its work to a GenContentTask, and a nested schedule that builds one
 * run of it twelve seconds after enqueueing, needing no network, battery or charging state. The
 * schedule takes no constructor arguments, so every request it builds has the same settings; no
 * periodic form is offered.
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

import unnamed.GenContentTask;
import unnamed.WorkTask;

public class ZipperWorker extends BaseWorker {
    public ZipperWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected WorkTask createDelegate() {
        return new GenContentTask();
    }

    public static class ZipperSchedule implements WorkRequestFactory {
        @Override
        public OneTimeWorkRequest createOneTimeRequest() {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build();

            return new OneTimeWorkRequest.Builder(ZipperWorker.class)
                    .addTag(getOneTimeTag())
                    .setInitialDelay(12, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .build();
        }

        @Override
        public String getOneTimeTag() {
            // Yields com.pririvia.co.common.wrk.ZipperWorker_one_time.
            return ZipperWorker.class.getName() + "_one_time" ;
        }

        @Override
        public String getPeriodicTag() {
            return ZipperWorker.class.getName() + "_periodic";
        }

        @Override
        public PeriodicWorkRequest createPeriodicRequest() {
            return null;
        }
    }
}
