/*
 * Declares a source-only marker annotation with no members or targets.
 */
package io.moj.mobile.module.utility.android.common

@Retention(AnnotationRetention.SOURCE)
annotation class DateFormat
