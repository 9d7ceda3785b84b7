/*
 * Holds the details read from a receipt: shared fields such as address, cost, currency and issue
 * date, plus nested fuel, parking or maintenance details. Every field is a nullable var, so a
 * receipt can start empty and be filled in step by step, with fillSubtype creating the nested part
 * for a category.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import java.util.Date

data class Receipt(
    var address: String? = null,
    var cost: Double? = null,
    var currency: String? = null,
    var issueDate: Date? = null,
    var fuelReceipt: Fuel? = null,
    var parkingReceipt: Parking? = null,
    var maintenanceReceipt: Maintenance? = null
) {

    data class Fuel(
        var pricePerGallon: Int? = null,
        var gallonsFilled: Int? = null
    )

    data class Parking(
        var hoursParked: Int? = null,
        var daysParked: Int? = null
    )

    data class Maintenance(
        var repairs: List<String>? = null
    )

    /**
     * Creates only the nested object matching the category, with zero counts or an empty repair
     * list. Any other category leaves the receipt unchanged, and nested objects set earlier are
     * not cleared.
     */
    fun fillSubtype(documentCategory: DocumentCategory) {
        when (documentCategory) {
            DocumentCategory.GAS -> fuelReceipt = Fuel(0, 0 )
            DocumentCategory.PARKING -> parkingReceipt = Parking(0, 0 )
            DocumentCategory.MAINTENANCE -> maintenanceReceipt = Maintenance(emptyList() )
            else -> {}
        }
    }
}
