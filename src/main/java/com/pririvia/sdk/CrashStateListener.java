package com.pririvia.sdk;

import com.pririvia.sdk.model.crash.CrashDescriptor;

/**
 * Listens CrashDetection and confirmation  updates
 */
public interface CrashStateListener {

    /**
     * Receives update on existing CrashDetector state
     *
     * @param crashDescriptor
     */
    void onCrashStatusUpdated(CrashDescriptor crashDescriptor);


    /**
     * Notifies crash detection from client side
     *
     * @param crashDescriptor
     */
    void onCrashDetected(CrashDescriptor crashDescriptor);
}
