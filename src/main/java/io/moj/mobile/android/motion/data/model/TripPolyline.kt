/*
 * Wraps a polyline with an identifier as a MojioObject; the id constructor copies only the
 * source's polyline string.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.values.Polyline

class TripPolyline: Polyline, MojioObject {

    private var Id: String? = null

    // default no arg constructor for serialization
    constructor(): super()

    constructor(id: String, polyline: Polyline): this() {
        Id = id
        this.polyline = polyline.polyline
    }

    override fun getId(): String? {
        return Id
    }
}
