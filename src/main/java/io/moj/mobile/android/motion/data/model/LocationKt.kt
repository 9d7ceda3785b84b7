/*
 * Returns true when the receiver is null or lacks latitude, longitude or timestamp.
 */
@file:JvmName("LocationKt")

package io.moj.mobile.android.motion.data.model

fun Location?.isNull(): Boolean {
    return this == null || this.lat == null || this.lng == null || this.timestamp == null
}
