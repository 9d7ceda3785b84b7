package com.pririvia.co.common.wrk;

import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

/**
 * Builds a worker's requests and names their tags; createPeriodicRequest gives null for workers
 * that only run once.
 */
public interface WorkRequestFactory {

    OneTimeWorkRequest createOneTimeRequest();

    String getOneTimeTag();

    String getPeriodicTag();

    /**
     * Null means the worker runs only once; check before enqueueing it.
     */
    PeriodicWorkRequest createPeriodicRequest();
}
