/*
 * Message text and Toast duration for one toast event.
 */
package io.moj.mobile.android.motion.ui

data class ToastVO(
    val message: String,
    val duration: Int
)
