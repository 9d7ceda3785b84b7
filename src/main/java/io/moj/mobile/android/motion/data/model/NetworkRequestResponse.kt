/*
 * Records one network call for inspection: request, response code and body, round-trip time, and
 * the screen and callback that made the call.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject

data class NetworkRequestResponse(
        private var Id: String? = null,
        var screenName: String? = null,
        var callbackName: String? = null,
        var timestamp: Long = 0,
        var request: String? = null,
        var code: Int = 0,
        var response: String? = null,
        var roundTripTimeInMs: Long = 0,
        var body: List<String>? = null
) : MojioObject {

    /**
     * Exposes the private Id field through the MojioObject interface.
     */
    override fun getId(): String? = Id
}
