/*
 * Worker that hands its work to a LogoutTestTask and reports MAIN_THREAD as its thread mode;
 * unlike its neighbours it defines no request factory of its own.
 */
package com.pririvia.co.common.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import unnamed.LogoutTestTask;
import unnamed.WorkTask;

public class TestWorker extends BaseWorker {
    public TestWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected WorkTask createDelegate() {
        return new LogoutTestTask();
    }

    @Override
    protected ThreadMode getThreadMode() {
        return ThreadMode.MAIN_THREAD;
    }
}
