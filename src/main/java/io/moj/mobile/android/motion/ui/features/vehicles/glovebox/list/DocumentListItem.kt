/*
 * Wraps a Document with the vehicle's asset name and a selection flag to produce the text and
 * visibility flags that one glovebox list row shows. Row text comes from the document's fields,
 * picked by its type. Cost and added-date strings go through string resources, so they need a
 * Context.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.list

import android.content.Context
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.android.motion.data.model.DocumentType
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.iconRes
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.category
import java.text.SimpleDateFormat
import java.util.Date

data class DocumentListItem(
    val document: Document,
    val assetName: String,
    val isSelected: Boolean = false
) {

    companion object {
        const val ADDED_DATE_FORMAT = "MMMM dd, yyyy"
    }

    private val addedDateFormatResId: Int
        get() = R.string.glovebox_date_added_format

    private val costFormatResId: Int
        get() = R.string.glovebox_price_format

    fun icon(parentCategory: DocumentCategory): Int = document.category(parentCategory).iconRes

    /**
     * The insurance carrier takes precedence over the document name, and the result is null when
     * both are missing.
     */
    val documentName: String?
        get() = document.vehicleInsurance?.carrier ?: document.name

    val documentNameVisibility: Boolean
        get() = !documentName.isNullOrEmpty()

    val cost: String
        get() {
            // A missing receipt or cost shows as "0.00". String.format uses the default locale, so
            // the decimal separator can be a comma.
            val cost = document.receipt?.cost ?: 0.0
            return String.format("%.2f", cost)
        }

    fun formattedCost(context: Context): String {
        // The two-decimal cost and the "$" symbol fill the arguments of the price format resource.
        return context.getString(costFormatResId, cost, "$")
    }

    @Suppress("MoveVariableDeclarationIntoWhen")
    fun getSubtitle(context: Context): String? {
        val documentType = document.getDocumentType()
        // The subtitle depends on the document type. For example, a receipt with cost 12.5 gives
        // the price string built from "12.50", and a receipt without a cost gives "-". Types not
        // listed fall back to assetName.
        when (documentType) {
            DocumentType.VEHICLE_REGISTRATION -> return document.vehicleRegistration?.licensePlate
            DocumentType.VEHICLE_INSURANCE -> return document.vehicleInsurance?.policyNumber
            DocumentType.DRIVERS_LICENSE -> return document.driversLicense?.licenseClass
            DocumentType.RECEIPT -> {
                val cost = document.receipt?.cost
                if (cost != null) {
                    return formattedCost(context)
                } else return "-"
            }
            else -> return assetName
        }
    }

    val addedDate: Date?
        get() = document.createdOn

    fun formattedAddedDate(context: Context, dateFormat: SimpleDateFormat): String {
        // addedDate has to be non-null for the format call; dateVisibility tells callers whether
        // it is.
        return context.getString(addedDateFormatResId, dateFormat.format(addedDate))
    }

    val dateVisibility: Boolean
        get() = addedDate != null
}
