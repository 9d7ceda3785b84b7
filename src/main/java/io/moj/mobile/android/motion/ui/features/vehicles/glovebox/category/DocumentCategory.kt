package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

/**
 * Categories with a parent are subcategories of it. Top-level entries have a null parent.
 */
enum class DocumentCategory(
    val parent: DocumentCategory? = null
) {
    INSURANCE,

    RECEIPT,
    GAS(RECEIPT),
    PARKING(RECEIPT),
    MAINTENANCE(RECEIPT),
    ROADSIDE_ASSISTANCE(RECEIPT),
    OTHER_RECEIPT(RECEIPT),

    OTHER,
    VEHICLE_REGISTRATION(OTHER),
    OTHER_DOCUMENT(OTHER);

    companion object {}
}
