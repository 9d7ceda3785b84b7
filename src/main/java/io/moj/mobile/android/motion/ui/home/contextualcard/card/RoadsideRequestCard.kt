package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateRequestStatus
import io.moj.mobile.android.motion.ui.home.contextualcard.RoadsideCardData
import org.joda.time.DateTime

data class RoadsideRequestCard (
	override val providerPhone: String?, override val allstateRequestResponse: RoadsideCardData,
	private val titleArgs: List<String>
): ContextualCard(
	RiskSeverity.HIGH,
	null
), HasRoadsideRequestContent, HasButtonAction, HasFormattedTitleRes, HasButtonVisibilityCondition  {

	companion object {
		const val ETA_RANGE_IN_MIN = 15

		fun newInstance(allstateRequestResponse: RoadsideCardData, args: List<String>): RoadsideRequestCard {
			// The phone comes from the response so the call action has a number.
			return RoadsideRequestCard(allstateRequestResponse.phone,
				allstateRequestResponse, args)
		}
	}

	override fun isActionButtonVisible(): Boolean {
		// Status comparison uses enum declaration order; UNKNOWN is excluded explicitly, and the
		// button also hides once fewer than ETA_RANGE_IN_MIN minutes remain before arrival.
		return allstateRequestResponse.request.getStatus() != AllstateRequestStatus.UNKNOWN && (allstateRequestResponse.request.getStatus() < AllstateRequestStatus.APPROACHING) && isETAValidRange()
	}

	override val titleResArgs: Array<out Any>
		get() = titleArgs.toTypedArray()

	override val titleRes: Int
		get() = allstateRequestResponse.request.getStatus().titleResId

	/**
	 * Falls back to the call label whenever the button condition fails, so the label changes over
	 * time.
	 */
	override val actionTitleRes: Int
		get() = if (isActionButtonVisible()) R.string.card_multiple_dtc_action
		else R.string.roadside_assistance_call


	override val firstTextRes: Int
		get() = R.string.home_allstate_request_finding_provider

	override val secondTextRes: Int
		get() = R.string.home_allstate_request_provider_en_route

	override val thirdTextRes: Int
		get() = R.string.home_allstate_request_towing_to_mechanic

	// True while now is at least ETA_RANGE_IN_MIN minutes before the expected arrival
	private fun isETAValidRange(): Boolean {
		// eta is truncated to whole minutes by toInt. Example: request 09:00, eta 30 gives 09:15
		// as the last moment the check passes.
		return DateTime.parse(allstateRequestResponse.request.requestDate)
			.plusMinutes(allstateRequestResponse.eta.toInt())
			.minusMinutes(ETA_RANGE_IN_MIN)
			.compareTo(DateTime.now()) >= 0
	}
}
