/*
 * Chooses the ordered fields a document screen shows for a category, in edit or display mode. The
 * one public extension, attached to DocumentMenuItemType's companion, maps each category to a pair
 * of private builders. Several receipt categories delegate to the generic receipt lists, and
 * paired categories share one branch, so editing a shared builder changes every screen that uses
 * it. Each call builds a new list.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType.*

fun DocumentMenuItemType.Companion.documentMenu(category: DocumentCategory, isEditMode: Boolean): List<DocumentMenuItemType> {
    // The when is used as a value and has no else, so it must cover every DocumentCategory; adding
    // a constant fails to compile until it is mapped here.
    return when (category) {
        DocumentCategory.INSURANCE -> {
            if (isEditMode) getInsuranceEditMenu() else getInsuranceDisplayMenu()
        }
        // RECEIPT and OTHER_RECEIPT get the same menus.
        DocumentCategory.RECEIPT,
        DocumentCategory.OTHER_RECEIPT -> {
            if (isEditMode) getOtherReceiptEditMenu() else getOtherReceiptDisplayMenu()
        }
        DocumentCategory.GAS -> {
            if (isEditMode) getGasReceiptEditMenu() else getGasReceiptDisplayMenu()
        }
        DocumentCategory.PARKING -> {
            if (isEditMode) getParkingReceiptEditMenu() else getParkingReceiptDisplayMenu()
        }
        DocumentCategory.MAINTENANCE -> {
            if (isEditMode) getMaintenanceReceiptEditMenu() else getMaintenanceReceiptDisplayMenu()
        }
        DocumentCategory.ROADSIDE_ASSISTANCE -> {
            if (isEditMode) getRoadsideAssistanceReceiptEditMenu() else getRoadsideAssistanceReceiptDisplayMenu()
        }
        // OTHER and OTHER_DOCUMENT share the generic document menus.
        DocumentCategory.OTHER,
        DocumentCategory.OTHER_DOCUMENT -> {
            if (isEditMode) getOtherDocumentEditMenu() else getOtherDocumentDisplayMenu()
        }
        DocumentCategory.VEHICLE_REGISTRATION -> {
            if (isEditMode) getVehicleRegistrationReceiptEditMenu() else getVehicleRegistrationReceiptDisplayMenu()
        }
    }
}

/**
 * Insurance edit and display lists hold the same seven fields in the same order.
 */
private fun getInsuranceEditMenu(): List<DocumentMenuItemType> {
    return listOf(PHOTO, CARRIER, POLICY_NUMBER, PHONE_NUMBER, EFFECTIVE_DATE, EXPIRATION_DATE, NOTES)
}

private fun getInsuranceDisplayMenu(): List<DocumentMenuItemType> {
    return listOf(PHOTO, CARRIER, POLICY_NUMBER, PHONE_NUMBER, EFFECTIVE_DATE, EXPIRATION_DATE, NOTES)
}

/**
 * The edit list adds RECEIPT_TYPE after DOCUMENT_NAME, giving seven entries against the display
 * list's six.
 */
private fun getOtherReceiptEditMenu(): List<DocumentMenuItemType> {
    return listOf(PHOTO, DOCUMENT_NAME, RECEIPT_TYPE, MERCHANT, TOTAL_COST, ISSUE_DATE, NOTES)
}

private fun getOtherReceiptDisplayMenu(): List<DocumentMenuItemType> {
    return listOf(PHOTO, DOCUMENT_NAME, MERCHANT, TOTAL_COST, ISSUE_DATE, NOTES)
}

/**
 * Gas, parking, maintenance and roadside builders all return the generic receipt lists, so a
 * change there reaches all four categories.
 */
private fun getGasReceiptEditMenu(): List<DocumentMenuItemType> {
    return getOtherReceiptEditMenu()
}

private fun getGasReceiptDisplayMenu(): List<DocumentMenuItemType> {
    return getOtherReceiptDisplayMenu()
}

private fun getParkingReceiptEditMenu(): List<DocumentMenuItemType> {
    return getOtherReceiptEditMenu()
}

private fun getParkingReceiptDisplayMenu(): List<DocumentMenuItemType> {
    return getOtherReceiptDisplayMenu()
}

private fun getMaintenanceReceiptEditMenu(): List<DocumentMenuItemType> {
    return getOtherReceiptEditMenu()
}

private fun getMaintenanceReceiptDisplayMenu(): List<DocumentMenuItemType> {
    return getOtherReceiptDisplayMenu()
}

private fun getRoadsideAssistanceReceiptEditMenu(): List<DocumentMenuItemType> {
    return getOtherReceiptEditMenu()
}

private fun getRoadsideAssistanceReceiptDisplayMenu(): List<DocumentMenuItemType> {
    return getOtherReceiptDisplayMenu()
}

private fun getOtherDocumentEditMenu(): List<DocumentMenuItemType> {
    return listOf(PHOTO, DOCUMENT_NAME, VEHICLE, DATE_ADDED, NOTES)
}

private fun getOtherDocumentDisplayMenu(): List<DocumentMenuItemType> {
    return listOf(PHOTO, DOCUMENT_NAME, VEHICLE, DATE_ADDED, NOTES)
}

/**
 * Registration menus differ by mode: edit has RECEIPT_TYPE and no DOCUMENT_NAME, while display has
 * DOCUMENT_NAME and puts ID_NUMBER before EXPIRATION_DATE.
 */
private fun getVehicleRegistrationReceiptEditMenu(): List<DocumentMenuItemType> {
    return listOf(PHOTO, RECEIPT_TYPE, EXPIRATION_DATE, ID_NUMBER, FEE, NOTES)
}

private fun getVehicleRegistrationReceiptDisplayMenu(): List<DocumentMenuItemType> {
    return listOf(PHOTO, DOCUMENT_NAME, ID_NUMBER, EXPIRATION_DATE, FEE, NOTES)
}
