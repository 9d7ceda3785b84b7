package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document

import android.content.Context
import android.net.Uri

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.android.motion.data.model.DocumentType
import io.moj.mobile.android.motion.data.model.Receipt
import io.moj.mobile.android.motion.data.model.VehicleInsurance
import io.moj.mobile.android.motion.data.model.VehicleRegistration
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.titleRes
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentCurrencyMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentDateMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentPhotoMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentTextMenuItem
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu.DocumentTextResMenuItem

import java.util.Currency
import java.util.Date
import java.util.Locale

/**
 * Builds one display item for this type. With no document, text fields stay null or empty and
 * dates default to the current time. category is used only for EXPIRATION_DATE and RECEIPT_TYPE,
 * and vehicleName only for VEHICLE.
 */
fun DocumentMenuItemType.toPresentation(
    category: DocumentCategory,
    document: Document? = null,
    vehicleName: String?
): DocumentMenuItem = when (this) {
    DocumentMenuItemType.MERCHANT -> DocumentTextMenuItem(
        type = DocumentMenuItemType.MERCHANT,
        text = document?.merchant
    )

    // the currency symbol is passed as the argument of the price format
    DocumentMenuItemType.TOTAL_COST -> DocumentCurrencyMenuItem(
        DocumentMenuItemType.TOTAL_COST,
        document?.receipt?.cost?.let {
            String.format(Locale.US, "%.2f", it)
        } ?: "",
        R.string.glovebox_price_format,
        arrayOf<Any>(
            try {
                // The symbol comes from the device's default locale, not from the document.
                // getInstance throws IllegalArgumentException when that locale has no supported
                // country, and the fallback then shows "$".
                Currency
                    .getInstance(Locale.getDefault()).symbol
            } catch (e: IllegalArgumentException) {
                "$"
            }
        )
    )

    // A missing receipt or issue date shows as the current time, not as an empty field.
    DocumentMenuItemType.ISSUE_DATE -> DocumentDateMenuItem(
        type = DocumentMenuItemType.ISSUE_DATE,
        date = document?.receipt?.issueDate.orNow()
    )

    DocumentMenuItemType.DATE_ADDED -> DocumentDateMenuItem(
        type = DocumentMenuItemType.DATE_ADDED,
        date = document?.createdOn.orNow()
    )

    DocumentMenuItemType.VEHICLE -> DocumentTextMenuItem(
        type = DocumentMenuItemType.VEHICLE,
        text = vehicleName.orEmpty()
    )

    DocumentMenuItemType.CARRIER -> DocumentTextMenuItem(
        type = DocumentMenuItemType.CARRIER,
        text = document?.vehicleInsurance?.carrier
    )

    DocumentMenuItemType.POLICY_NUMBER -> DocumentTextMenuItem(
        type = DocumentMenuItemType.POLICY_NUMBER,
        text = document?.vehicleInsurance?.policyNumber
    )

    DocumentMenuItemType.PHONE_NUMBER -> DocumentTextMenuItem(
        type = DocumentMenuItemType.PHONE_NUMBER,
        text = document?.vehicleInsurance?.contact
    )

    DocumentMenuItemType.EFFECTIVE_DATE -> DocumentDateMenuItem(
        type = DocumentMenuItemType.EFFECTIVE_DATE,
        date = document?.vehicleInsurance?.effectiveDate.orNow()
    )

    // The same menu type reads from insurance or registration depending on the category. Any other
    // category shows the current time, since it has no stored expiry.
    DocumentMenuItemType.EXPIRATION_DATE -> when (category) {
        DocumentCategory.INSURANCE -> DocumentDateMenuItem(
            type = DocumentMenuItemType.EXPIRATION_DATE,
            date = document?.vehicleInsurance?.expirationDate.orNow()
        )

        DocumentCategory.VEHICLE_REGISTRATION -> DocumentDateMenuItem(
            type = DocumentMenuItemType.EXPIRATION_DATE,
            date = document?.vehicleRegistration?.expirationDate.orNow()
        )

        else -> DocumentDateMenuItem(
            type = DocumentMenuItemType.EXPIRATION_DATE,
            date = Date()
        )
    }

    // The stored string is parsed back into a Uri; a null imageUri stays null.
    DocumentMenuItemType.PHOTO -> DocumentPhotoMenuItem(
        imageUri = document?.imageUri?.let { Uri.parse(it) }
    )

    // The license plate falls back to an empty string, while CARRIER and similar fields pass null
    // through.
    DocumentMenuItemType.ID_NUMBER -> DocumentTextMenuItem(
        type = DocumentMenuItemType.ID_NUMBER,
        text = document?.vehicleRegistration?.licensePlate.orEmpty()
    )

    // Shows the category's title resource, not a value from the document.
    DocumentMenuItemType.RECEIPT_TYPE -> DocumentTextResMenuItem(
        type = DocumentMenuItemType.RECEIPT_TYPE,
        textResId = category.titleRes
    )

    DocumentMenuItemType.DOCUMENT_NAME -> DocumentTextMenuItem(
        type = DocumentMenuItemType.DOCUMENT_NAME,
        text = document?.name
    )

    // Formatted the same way as TOTAL_COST: two decimals, a dot separator and the default-locale
    // currency symbol.
    DocumentMenuItemType.FEE -> DocumentCurrencyMenuItem(
        DocumentMenuItemType.FEE,
        document?.vehicleRegistration?.registrationFee?.let {
            String.format(Locale.US, "%.2f", it).orEmpty()
        } ?: "",
        R.string.glovebox_price_format,
        arrayOf<Any>(
            try {
                Currency
                    .getInstance(Locale.getDefault()).symbol
            } catch (e: IllegalArgumentException) {
                "$"
            }
        )
    )

    DocumentMenuItemType.NOTES -> DocumentTextMenuItem(
        type = DocumentMenuItemType.NOTES,
        text = document?.notes
    )
}

/**
 * Every item must be the item class its type implies (text, date or photo), because the getters
 * below cast and throw ClassCastException otherwise. Items are applied in list order, so a later
 * item of the same type overwrites an earlier one.
 */
fun List<DocumentMenuItem>.toDocument(category: DocumentCategory, context: Context): Document {
    val document = Document().apply {
        type = category.toServerType().serverKey
    }
    this.forEach { item ->
        when (category) {
            // Runs once per item. While receipt is still null, the safe call skips the assignment.
            // Once getSafeReceipt has created a receipt, each later item replaces the sub-receipt
            // with a new empty instance.
            DocumentCategory.GAS -> document.receipt?.fuelReceipt = Receipt.Fuel()
            DocumentCategory.MAINTENANCE -> document.receipt?.maintenanceReceipt = Receipt.Maintenance()
            DocumentCategory.PARKING -> document.receipt?.parkingReceipt = Receipt.Parking()
            else -> {}
        }
        when (item.type) {
            DocumentMenuItemType.PHOTO -> document.imageUri = item.getImageUri()?.toString()
            DocumentMenuItemType.MERCHANT -> document.merchant = item.getText()
            // Text that is empty or not numeric, such as "", gives a null cost and not zero.
            DocumentMenuItemType.TOTAL_COST -> document.getSafeReceipt().cost =
                item.getText()?.toDoubleOrNull()
            DocumentMenuItemType.ISSUE_DATE -> document.getSafeReceipt().issueDate = item.getDate()
            DocumentMenuItemType.CARRIER -> document.getSafeVehicleInsurance().carrier =
                item.getText()
            DocumentMenuItemType.POLICY_NUMBER -> document.getSafeVehicleInsurance().policyNumber =
                item.getText()
            DocumentMenuItemType.PHONE_NUMBER -> document.getSafeVehicleInsurance().contact =
                item.getText()
            DocumentMenuItemType.EFFECTIVE_DATE -> document.getSafeVehicleInsurance().effectiveDate =
                item.getDate()
            // Only insurance and registration keep an expiry date; for other categories the item
            // is dropped.
            DocumentMenuItemType.EXPIRATION_DATE -> when (category) {
                DocumentCategory.INSURANCE -> document.getSafeVehicleInsurance().expirationDate =
                    item.getDate()
                DocumentCategory.VEHICLE_REGISTRATION -> document.getSafeVehicleRegistration().expirationDate =
                    item.getDate()
                else -> {}
            }
            DocumentMenuItemType.ID_NUMBER -> document.getSafeVehicleRegistration().licensePlate =
                item.getText()
            DocumentMenuItemType.FEE -> document.getSafeVehicleRegistration().registrationFee =
                item.getText()?.toDoubleOrNull()
            DocumentMenuItemType.DOCUMENT_NAME -> document.name = item.getText()
            // For registrations the name comes from a string resource. Whichever of this item and
            // a DOCUMENT_NAME item comes later in the list sets the final name.
            DocumentMenuItemType.RECEIPT_TYPE -> {
                when (category) {
                    DocumentCategory.VEHICLE_REGISTRATION -> document.name =
                        context.getString(R.string.glovebox_vehicle_registration_document_name)
                    else -> {
                        // do nothing
                    }
                }
            }
            DocumentMenuItemType.NOTES -> document.notes = item.getText()
            else -> {
                // do nothing
            }
        }
    }
    return document
}

/**
 * Returns the existing object when one is set, so fields written by earlier items collect on the
 * same instance instead of being reset.
 */
private fun Document.getSafeVehicleRegistration(): VehicleRegistration {
    if (vehicleRegistration == null) {
        vehicleRegistration = VehicleRegistration()
    }
    return vehicleRegistration!!
}

private fun Document.getSafeVehicleInsurance(): VehicleInsurance {
    if (vehicleInsurance == null) {
        vehicleInsurance = VehicleInsurance()
    }
    return vehicleInsurance!!
}

private fun Document.getSafeReceipt(): Receipt {
    if (receipt == null) {
        receipt = Receipt()
    }
    return receipt!!
}

/**
 * Unchecked casts: calling these on an item of another class throws ClassCastException.
 */
private fun DocumentMenuItem.getImageUri() = (this as DocumentPhotoMenuItem).imageUri

private fun DocumentMenuItem.getDate() = (this as DocumentDateMenuItem).date

private fun DocumentMenuItem.getText() = (this as DocumentTextMenuItem).text

/**
 * Receipt takes priority: a document holding both a receipt and insurance is classed as a receipt.
 * Among receipts, fuel is checked before parking, then maintenance. When a parent is given and the
 * derived category's parent differs, the parent itself is returned. For example, a derived
 * INSURANCE with a parent it does not belong to returns that parent.
 */
fun Document.category(parent: DocumentCategory? = null): DocumentCategory {
    val category = when {
        // receipt
        this.receipt != null -> when {
            this.receipt?.fuelReceipt != null -> DocumentCategory.GAS
            this.receipt?.parkingReceipt != null -> DocumentCategory.PARKING
            this.receipt?.maintenanceReceipt != null -> DocumentCategory.MAINTENANCE
            else -> DocumentCategory.OTHER_RECEIPT
        }

        // document
        vehicleInsurance != null -> DocumentCategory.INSURANCE
        vehicleRegistration != null -> DocumentCategory.VEHICLE_REGISTRATION
        else -> DocumentCategory.OTHER_DOCUMENT
    }
    if (parent == null || category.parent == parent) {
        return category
    }
    return parent
}

/**
 * All receipt subcategories, including ROADSIDE_ASSISTANCE and the plain RECEIPT category, map to
 * one RECEIPT server type. Categories not listed here, such as OTHER_DOCUMENT, map to UNKNOWN.
 */
fun DocumentCategory.toServerType() = when (this) {
    DocumentCategory.INSURANCE -> DocumentType.VEHICLE_INSURANCE
    DocumentCategory.RECEIPT,
    DocumentCategory.GAS,
    DocumentCategory.PARKING,
    DocumentCategory.MAINTENANCE,
    DocumentCategory.ROADSIDE_ASSISTANCE,
    DocumentCategory.OTHER_RECEIPT -> DocumentType.RECEIPT
    DocumentCategory.VEHICLE_REGISTRATION -> DocumentType.VEHICLE_REGISTRATION
    else -> DocumentType.UNKNOWN
}

/**
 * Each call creates a new Date, so defaults filled in for different fields can differ by a few
 * milliseconds.
 */
private fun Date?.orNow() = this ?: Date()
