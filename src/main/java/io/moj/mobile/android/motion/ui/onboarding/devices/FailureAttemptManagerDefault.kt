/*
 * Keeps a single map from IMEI to failure count, held in an object and so shared by every caller
 * in the process.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

object FailureAttemptManagerDefault : FailureAttemptManager {
    private val errorAttempts = mutableMapOf<String, Int>()

    /**
     * Passes true only while the IMEI has an entry, that is after addAttempts and before
     * refreshAttempts; the count value itself is never read here.
     */
    override fun onNextFailure(imei: String, onHandleFailure: (shouldBeSkipped: Boolean) -> Unit) {
        if (errorAttempts[imei] != null) {
            onHandleFailure(true)
        } else {
            onHandleFailure(false)
        }
    }

    override fun addAttempts(imei: String) {
        if (errorAttempts[imei] == null) errorAttempts[imei] = 0
        // A first call for an IMEI stores 0 and then 1; a second call makes it 2.
        errorAttempts[imei] = (errorAttempts[imei] ?: 0) + 1
    }

    override fun refreshAttempts(imei: String) {
        errorAttempts.remove(imei)
    }
}
