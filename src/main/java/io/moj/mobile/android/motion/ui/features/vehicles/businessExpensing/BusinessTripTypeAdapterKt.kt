/*
 * Maps each trip purpose to the label string and icon drawable shown for it in the selection list.
 * The when covers every enum constant without an else, so adding a purpose will not compile until
 * a branch is added here. The JvmName fixes the class name that Java callers see for this
 * top-level function.
 */
@file:JvmName("BusinessTripTypeAdapterKt")

package io.moj.mobile.android.motion.ui.features.vehicles.businessExpensing

import io.moj.mobile.android.motion.R

/**
 * Called by BusinessTripTypeAdapter once per purpose while it builds its item list. Being
 * internal, it is visible only within this module.
 */
internal fun getSettingPresentationModel(
    type: BusinessTripPurpose
): BusinessTripTypeAdapter.Item.Setting = when (type) {
    BusinessTripPurpose.BETWEEN_OFFICES -> BusinessTripTypeAdapter.Item.Setting(
        type = type,
        stringRes = R.string.business_trip_purpose_between_offices,
        iconRes = R.drawable.ic_business_black_24dp
    )
    BusinessTripPurpose.CUSTOMER_VISIT -> BusinessTripTypeAdapter.Item.Setting(
        type = type,
        stringRes = R.string.business_trip_purpose_customer_visit,
        iconRes = R.drawable.ic_perm_contact_calendar_black_24dp
    )
    BusinessTripPurpose.MEETING -> BusinessTripTypeAdapter.Item.Setting(
        type = type,
        stringRes = R.string.business_trip_purpose_meeting,
        iconRes = R.drawable.ic_speaker_notes_black_24dp
    )
    BusinessTripPurpose.SUPPLES_ERRANDS -> BusinessTripTypeAdapter.Item.Setting(
        type = type,
        stringRes = R.string.business_trip_purpose_supplies_errands,
        iconRes = R.drawable.ic_shopping_cart_black_24dp
    )
    BusinessTripPurpose.TEMPORARY_WORK_SITE -> BusinessTripTypeAdapter.Item.Setting(
        type = type,
        stringRes = R.string.business_trip_purpose_temporary_work_site,
        iconRes = R.drawable.ic_business_center_black_24dp
    )
    BusinessTripPurpose.MEALS_OR_ENTERTAINMENT -> BusinessTripTypeAdapter.Item.Setting(
        type = type,
        stringRes = R.string.business_trip_purpose_meals_or_entertainment,
        iconRes = R.drawable.ic_restaurant_black_24dp
    )
    BusinessTripPurpose.TRAIN_AIRPORT -> BusinessTripTypeAdapter.Item.Setting(
        type = type,
        stringRes = R.string.business_trip_purpose_train_airport,
        iconRes = R.drawable.ic_airplanemode_active_black_24dp
    )
    // CUSTOM gets an edit icon, because choosing it opens a free-text dialog in
    // TripTypeSelectionFragment instead of returning a result right away.
    BusinessTripPurpose.CUSTOM -> BusinessTripTypeAdapter.Item.Setting(
        type = type,
        stringRes = R.string.business_trip_purpose_custom,
        iconRes = R.drawable.ic_edit_black_24dp
    )
}
