/*
 * Lists every field a glove box document screen can show.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document

enum class DocumentMenuItemType {
    PHOTO,

    CARRIER,
    POLICY_NUMBER,
    PHONE_NUMBER,
    EFFECTIVE_DATE,
    EXPIRATION_DATE,

    DOCUMENT_NAME,
    RECEIPT_TYPE,
    MERCHANT,
    TOTAL_COST,
    ISSUE_DATE,

    VEHICLE,
    DATE_ADDED,

    ID_NUMBER,
    FEE,

    NOTES;

    /**
     * Left empty so DocumentMenuFactory can attach documentMenu to it as an extension.
     */
    companion object
}
