package io.moj.mobile.android.motion.data.model

/**
 * Implemented by models that expose RentalCar through a non-null property.
 */
interface HasRentalCar {
    val rentalCar : RentalCar
}
