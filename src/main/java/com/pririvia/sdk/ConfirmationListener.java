package com.pririvia.sdk;

import com.pririvia.sdk.model.crash.ConfirmStatus;

/**
 * Callback that receives the status of a crash confirmation.
 */
public interface ConfirmationListener {

    /**
     * Sends confirmation result from crash event
     *
     * @param result
     */
    void onResult(ConfirmStatus result);

}
