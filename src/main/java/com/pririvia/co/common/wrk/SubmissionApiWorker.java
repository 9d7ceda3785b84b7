/*
 * Defines a worker that hands its work to a SetupLogUploadTask, and a nested schedule that offers
 * only a repeating form: createPeriodicRequest builds a request every 7 hours that waits for a
 * network connection, while createOneTimeRequest returns null. The schedule takes no constructor
 * arguments, so every request it builds has the same settings apart from the ID WorkManager
 * assigns.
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

import unnamed.SetupLogUploadTask;
import unnamed.WorkTask;

public class SubmissionApiWorker extends BaseWorker {
    public SubmissionApiWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected WorkTask createDelegate() {
        return new SetupLogUploadTask();
    }

    public static class SubmissionApiSchedule implements WorkRequestFactory {
        @Override
        public OneTimeWorkRequest createOneTimeRequest() {
            return null;
        }

        @Override
        public String getOneTimeTag() {
            return SubmissionApiWorker.class.getName() + "_one_time" ;
        }

        @Override
        public String getPeriodicTag() {
            return SubmissionApiWorker.class.getName() + "_periodic";
        }

        @Override
        public PeriodicWorkRequest createPeriodicRequest() {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .build();

            // Seven hours is above WorkManager's 15-minute minimum, so the interval is used as
            // given; with no initial delay set, the first run can come as soon as a connection is
            // present.
            return new PeriodicWorkRequest.Builder(SubmissionApiWorker.class, 7, TimeUnit.HOURS)
                    .addTag(getPeriodicTag())
                    .setConstraints(constraints)
                    .build();
        }
    }
}
