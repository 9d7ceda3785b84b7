package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateRequestStatus
import io.moj.mobile.android.motion.ui.home.contextualcard.RoadsideCardData
import org.joda.time.DateTime

data class RoadsideRequestBookedCard (
	override val providerPhone: String? = "" , override val allstateRequestResponse: RoadsideCardData,
	private val titleArgs: List<String>
) : ContextualCard(
	RiskSeverity.HIGH,
	null
), HasFormattedTitleRes, HasRoadsideRequestContent, HasButtonAction, HasButtonVisibilityCondition {

	companion object {
		const val ETA_RANGE_IN_MIN = 15

		fun newInstance(
            allstateRequestResponse: RoadsideCardData,
            args: List<String>
        ): RoadsideRequestBookedCard {
			// providerPhone is left at its default empty string here, unlike RoadsideRequestCard,
			// which copies the phone from the response.
			return RoadsideRequestBookedCard(allstateRequestResponse = allstateRequestResponse,
			titleArgs = args)
		}
	}

	override fun isActionButtonVisible(): Boolean {
		// Relies on AllstateRequestStatus declaration order: only statuses declared before
		// APPROACHING, excluding UNKNOWN, still within the ETA window show the button.
		return allstateRequestResponse.request.getStatus() != AllstateRequestStatus.UNKNOWN && (allstateRequestResponse.request.getStatus() < AllstateRequestStatus.APPROACHING) && isETAValidRange()
	}

	// True while now is at least ETA_RANGE_IN_MIN minutes before the expected arrival
	private fun isETAValidRange(): Boolean {
		// requestDate must parse as ISO date-time or this throws. Example: request at 10:00 with
		// eta 40 gives 10:25, so the check holds until 10:25.
		return DateTime.parse(allstateRequestResponse.request.requestDate)
			.plusMinutes(allstateRequestResponse.eta.toInt())
			.minusMinutes(ETA_RANGE_IN_MIN)
			.compareTo(DateTime.now()) >= 0
	}

	/**
	 * Recomputed on every read because the ETA window depends on the current time.
	 */
	override val actionTitleRes: Int
		get() = if (isActionButtonVisible()) R.string.card_multiple_dtc_action
		else R.string.roadside_assistance_call


	override val titleRes: Int
		get() = allstateRequestResponse.request.getStatus().titleResId
	override val titleResArgs: Array<out Any>
		get() = titleArgs.toTypedArray()

	override val firstTextRes: Int
		get() = R.string.home_allstate_request_finding_provider

	/**
	 * Zero marks the second and third lines as absent for a booked request.
	 */
	override val secondTextRes: Int
		get() = 0

	override val thirdTextRes: Int
		get() = 0
}
