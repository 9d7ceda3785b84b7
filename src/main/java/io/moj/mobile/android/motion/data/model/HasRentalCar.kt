package io.moj.mobile.android.motion.data.model

/**
 * Implemented by models that expose RentalCar through a non-null getter.
 */
interface HasRentalCar {
    fun getRentalCar() : RentalCar
}
