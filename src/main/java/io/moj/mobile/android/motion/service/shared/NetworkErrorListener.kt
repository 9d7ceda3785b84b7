/*
 * Callback for a failed update, given a response code that may be null.
 */
package io.moj.mobile.android.motion.service.shared

interface NetworkErrorListener {
    fun onUpdateError(responseCode: Int?)
}
