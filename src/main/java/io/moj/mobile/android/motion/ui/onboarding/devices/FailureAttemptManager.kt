/*
 * Tracks failed attempts per IMEI and reports, through a callback, whether the next failure should
 * be skipped.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

interface FailureAttemptManager {
    fun addAttempts(imei: String): Unit
    fun onNextFailure(imei: String, onHandleFailure: (Boolean) -> Unit): Unit
    fun refreshAttempts(imei: String): Unit
}
