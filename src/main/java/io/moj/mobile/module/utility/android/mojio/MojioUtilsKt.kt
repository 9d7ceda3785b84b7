/*
 * Extension that reports isZte solely from whether the Mojio carries a wifi radio.
 */
@file:JvmName("MojioUtilsKt")

package io.moj.mobile.module.utility.android.mojio

import io.moj.java.sdk.model.Mojio

fun Mojio.isZte(): Boolean {
    return this.wifiRadio != null
}
