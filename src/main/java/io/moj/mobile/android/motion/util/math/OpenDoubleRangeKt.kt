/*
 * Adds the infix form a exclusiveTo b to build an OpenDoubleRange.
 */
@file:JvmName("OpenDoubleRangeKt")

package io.moj.mobile.android.motion.util.math

infix fun Double.exclusiveTo(to: Double): OpenDoubleRange =
    OpenDoubleRange(this, to)
