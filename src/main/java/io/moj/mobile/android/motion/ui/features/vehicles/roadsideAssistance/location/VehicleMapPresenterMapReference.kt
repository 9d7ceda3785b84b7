/*
 * Exposes VehicleMapPresenter.map through a mutable Kotlin property reference bound to one
 * presenter instance, forwarding get and set to it.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import com.google.android.gms.maps.GoogleMap

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Property reference to VehicleMapPresenter.map
internal class VehicleMapPresenterMapReference(receiver: VehicleMapPresenter) :
    MutablePropertyReference0(receiver) {
    /**
     * Throws if map has not been assigned yet, because the property is lateinit.
     */
    override fun get(): Any? = (this.receiver as VehicleMapPresenter).map
    /**
     * A null or non-GoogleMap value fails the cast.
     */
    override fun set(value: Any?) {
        (this.receiver as VehicleMapPresenter).map = value as GoogleMap
    }

    override val name: String
        get() = "map"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(VehicleMapPresenter::class.java)

    /**
     * Descriptor of the JVM getter for map.
     */
    override fun getSignature(): String = "getMap()Lcom/google/android/gms/maps/GoogleMap;"
}
