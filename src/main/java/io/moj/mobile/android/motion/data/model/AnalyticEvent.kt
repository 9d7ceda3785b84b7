/*
 * Holds one analytics event record as a MojioObject, with the private Id field readable only
 * through getId.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject

data class AnalyticEvent(private var Id: String? = null,
                         var timestamp: Long = 0,
                         var analytics: String? = null,
                         var properties: String? = null,
                         var timeElapsed: Long? = null) : MojioObject
{
    override fun getId(): String? = Id
}
