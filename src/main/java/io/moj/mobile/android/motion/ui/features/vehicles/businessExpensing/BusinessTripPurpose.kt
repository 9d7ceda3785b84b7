/*
 * Lists the purposes a trip can be marked with, each tied to the analytics event tracked when its
 * row is tapped. Declaration order sets the order of rows in the picker and the ordinal put into
 * the result Intent.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.businessExpensing

import io.moj.mobile.android.motion.analytics.Event

enum class BusinessTripPurpose(
    val event: Event
) {
    /**
     * Reordering or inserting entries shifts the ordinals, so a stored or delivered ordinal would
     * then name a different purpose.
     */
    BETWEEN_OFFICES(Event.CAR_TIMELINE_MARK_AS_BUSINESS_BETWEEN_OFFICES_TAPPED),
    CUSTOMER_VISIT(Event.CAR_TIMELINE_MARK_AS_BUSINESS_CUSTOMER_VISIT_TAPPED),
    MEETING(Event.CAR_TIMELINE_MARK_AS_BUSINESS_MEETING_TAPPED),
    SUPPLES_ERRANDS(Event.CAR_TIMELINE_MARK_AS_BUSINESS_ERRAND_TAPPED),
    TEMPORARY_WORK_SITE(Event.CAR_TIMELINE_MARK_AS_BUSINESS_TEMPORARY_WORK_SITE_TAPPED),
    MEALS_OR_ENTERTAINMENT(Event.CAR_TIMELINE_MARK_AS_BUSINESS_MEALS_TAPPED),
    TRAIN_AIRPORT(Event.CAR_TIMELINE_MARK_AS_BUSINESS_AIRPORT_TAPPED),
    CUSTOM(Event.CAR_TIMELINE_MARK_AS_BUSINESS_CUSTOM_TAPPED)
}
