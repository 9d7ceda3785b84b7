/*
 * Load state: loading with a text, failed with an exception, or idle.
 */
package io.moj.mobile.android.motion.ui

sealed class Progress {
    data class Loading(val text: String) : Progress()
    data class Error(val exception: Exception) : Progress()
    object Nothing : Progress()
}
