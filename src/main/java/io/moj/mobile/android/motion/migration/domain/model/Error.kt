/*
 * Failure type for Result: GeneralError carries whatever Throwable was caught.
 */
package io.moj.mobile.android.motion.migration.domain.model

sealed class Error {
    data class GeneralError(val exception: Throwable) : Error()
}
