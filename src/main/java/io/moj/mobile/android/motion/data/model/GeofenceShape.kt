/*
 * Pairs a geofence's map Polygon and Circle; remove() takes off whichever is set.
 */
package io.moj.mobile.android.motion.data.model

import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Polygon

class GeofenceShape {
    fun remove() {
        polygon?.remove()
        circle?.remove()
    }

    var polygon: Polygon? = null
    var circle: Circle? = null
}
