package io.moj.mobile.android.motion.util

/**
 * Marks a class that should be open for inheritance.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class OpenClass
