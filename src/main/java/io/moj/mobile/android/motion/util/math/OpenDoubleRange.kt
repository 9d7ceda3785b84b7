/*
 * Half-open double range: from is included, to is excluded.
 */
package io.moj.mobile.android.motion.util.math

data class OpenDoubleRange(
    val from: Double,
    val to: Double
) {

    operator fun contains(value: Double) =
        from <= value && value < to

}
