/*
 * Counts the harsh events of one type (acceleration, deceleration or turning) in a possibly null
 * array, and a null array counts as 0.
 */
@file:JvmName("HarshEventsExtensionsKt")

package io.moj.mobile.android.motion.util

import io.moj.java.sdk.model.enums.HarshEventType
import io.moj.java.sdk.model.values.HarshEvent

fun Array<HarshEvent>?.getRapidAccelsCount() = this?.filter {
    it.harshEventState.eventType == HarshEventType.ACCELERATION
}?.size ?: 0

fun Array<HarshEvent>?.getHarshBrakesCount() = this?.filter {
    it.harshEventState.eventType == HarshEventType.DECELERATION
}?.size ?: 0

fun Array<HarshEvent>?.getCorneringCount() = this?.filter {
    it.harshEventState.eventType == HarshEventType.TURNING
}?.size ?: 0
