package com.pririvia.co.common.wrk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.TaskCallback;
import unnamed.WorkTask;

/**
 * A Worker that runs its WorkTask and waits for the task's callback, on the worker's thread or
 * (for MAIN_THREAD) posted to the main thread.
 */
public abstract class BaseWorker extends Worker {

    public enum ThreadMode {
        BACKGROUND, MAIN_THREAD
    }

    private WorkTask delegate;

    public BaseWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    protected abstract WorkTask createDelegate();

    protected ThreadMode getThreadMode() {
        return ThreadMode.BACKGROUND;
    }

    @NonNull
    @Override
    public Result doWork() {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<TaskCallback.Outcome> result = new AtomicReference<>(TaskCallback.Outcome.FAILED);
        delegate = createDelegate();
        final TaskCallback callback = new TaskCallback() {
            @Override
            public void complete(Outcome r) {
                result.set(r);
                done.countDown();
            }
        };
        Runnable run = new Runnable() {
            @Override
            public void run() {
                delegate.execute(getApplicationContext(), getInputData(), callback);
            }
        };
        if (getThreadMode() == ThreadMode.MAIN_THREAD) {
            new Handler(Looper.getMainLooper()).post(run);
        } else {
            run.run();
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            return Result.retry();
        }
        // the debug tools screen shows each worker's outcome
        Intent log = new Intent("worker_log");
        log.putExtra("message", getClass().getSimpleName() + ": " + result.get());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(log);
        switch (result.get()) {
            case SUCCESS:
                return Result.success();
            case RETRY:
                return Result.retry();
            default:
                return Result.failure();
        }
    }

    @Override
    public void onStopped() {
        if (delegate != null) {
            delegate.stop();
        }
    }
}
