/*
 * Shows a roadside service request summary: a map with the vehicle or tow marker, editable name,
 * email and phone fields, and a send button. The presenter holds the personal details. Each edit
 * dialog returns through onActivityResult, keyed by a request code, where the value is validated,
 * passed to the presenter, and the send button is enabled only when the details are complete.
 * Sending goes through a confirmation dialog; doRequest then copies the presenter's values and the
 * current map center into the request info and enqueues the API call. A weakly held callback
 * routes the response to onDataSent or requestFailed, and onStart picks up an edited location and
 * tow address from the host activity's intent.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.i18n.phonenumbers.NumberParseException

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AllstateGetActiveRequestListDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.MojioLatLng
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequestResponse
import io.moj.mobile.android.motion.data.model.allstate.AllstateTowAddress
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType
import io.moj.mobile.android.motion.helper.ApptentiveEvent
import io.moj.mobile.android.motion.helper.ApptentiveManager
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllStateUtils
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateVehicleImageUserFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.VehicleMapPresenter
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.toMarker
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.EditTextDialogFragment
import io.moj.mobile.android.motion.util.DialogUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.module.utility.android.extension.getTAG
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * presenter and sendRequestButton are lateinit and only assigned in onCreateView, so no listener
 * callback or lifecycle step that touches them may run before the view is created.
 */
class RoadsideServiceRequestFragment :
	BaseAllstateVehicleImageUserFragment(),
	View.OnClickListener,
	DialogInterface.OnClickListener,
	RoadsideServiceRequestPresenter.OnUserChangedListener {

	companion object {
		private val TAG = RoadsideServiceRequestFragment::class.java.simpleName
		/**
		 * Intent extra holding the user-edited LatLng; onStart reads it from the host activity's
		 * intent, not from this fragment's arguments.
		 */
		private const val EXTRA_RESULT = "EXTRA_RESULT"
		/**
		 * Intent extra holding the tow address; onBackPressed removes it so a later visit does not
		 * reuse a stale address.
		 */
		private const val EXTRA_TOW_LOCATION = "EXTRA_TOW_LOCATION"

		/**
		 * Request codes tell the dialog results apart in onActivityResult, so each must be
		 * distinct.
		 */
		private const val REQUEST_CODE_EDIT_NAME = 1
		private const val REQUEST_CODE_EDIT_EMAIL = 2
		private const val REQUEST_CODE_EDIT_PHONE = 3
		private const val REQUEST_CODE_SEND_REQUEST = 4

		/**
		 * Used both when showing the confirmation dialog and in onResume to reattach it as a
		 * target, so the two uses must match.
		 */
		private const val TAG_SEND_CONFIRMATION_DIALOG = "TAG_SEND_CONFIRMATION_DIALOG"

		/**
		 * The tow address may be null, for service types that have no tow destination.
		 */
		fun newInstance(
			allstateRequest: AllstateRequest,
			allstateTowAddress: AllstateTowAddress?
		) =
			RoadsideServiceRequestFragment().apply {
				arguments = BaseConfirmServiceFragment.newArguments(allstateRequest, allstateTowAddress)
			}
	}

	private lateinit var presenter: RoadsideServiceRequestPresenter

	/**
	 * Null unless the intent carries EXTRA_RESULT; when set, it overrides the vehicle's reported
	 * location for the map and the destination.
	 */
	private var editedLocation: LatLng? = null

	private var towLocationAddress: AllstateTowAddress? = null

	/**
	 * Built once the activity exists; stays null if there was no context at that point.
	 */
	private var truckBitmap: Bitmap? = null

	private lateinit var sendRequestButton: Button

	override val titleResId: Int get() {
		return allstateRequest.serviceType.requestScreenTitleResId
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		truckBitmap = context?.let {
			MapMarkerUtils.buildTruckDropMarker(it)
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.fragment_roadside_service_request, container, false)
		// The fragment is passed as the vehicle image listener, so onDecoratedVehicleLoaded and
		// onUserLoaded are called back into this class.
		mapPresenter = VehicleMapPresenter((view.findViewById(R.id.locationMap) as MapView), savedInstanceState, bitmapVehicleImageApiListener = this)
		presenter = RoadsideServiceRequestPresenter(view, allstateRequest, arguments, this)

		sendRequestButton = view.findViewById(R.id.send_request)
		sendRequestButton.setOnClickListener(this)

		view.findViewById<View>(R.id.edit_location).setOnClickListener(this)
		return view
	}

	/**
	 * The name dialog dismisses itself on save because the name is not validated; the email and
	 * phone dialogs use autoDismiss(false) so a validation error can be shown in the still-open
	 * dialog.
	 */
	override fun onNameClicked(user: User?) {
		trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_NAME_TAPPED)
		context?.let {
			EditTextDialogFragment.Builder(it)
				.title(R.string.settings_account_name)
				.text(presenter.getName())
				.positiveButton(R.string.save)
				.negativeButton(R.string.cancel)
				.autoDismiss(true)
				.inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
				.target(this, REQUEST_CODE_EDIT_NAME)
				.show(parentFragmentManager, EditTextDialogFragment.TAG)
		}
	}

	/**
	 * The dialog stays open after save; onValidateEmailUpdated dismisses it only once the address
	 * passes validation.
	 */
	override fun onEmailClicked(user: User?) {
		trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_EMAIL_TAPPED)
		context?.let {
			EditTextDialogFragment.Builder(it)
				.title(R.string.settings_account_dialog_title_email)
				.text(presenter.getEmail())
				.positiveButton(R.string.save)
				.negativeButton(R.string.cancel)
				.autoDismiss(false)
				.inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
				.target(this, REQUEST_CODE_EDIT_EMAIL)
				.hint(getString(R.string.required_hint))
				.show(parentFragmentManager, EditTextDialogFragment.TAG)
		}
	}

	/**
	 * Prefilled with the friendly formatted number from getPhoneNumber, while the presenter stores
	 * the server-formatted form.
	 */
	override fun onPhoneClicked(user: User?) {
		trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_PHONE_TAPPED)
		context?.let {
			EditTextDialogFragment.Builder(it)
				.title(R.string.add_update_phone_update_phone)
				.text(getPhoneNumber())
				.description(R.string.phone_footer)
				.positiveButton(R.string.save)
				.negativeButton(R.string.cancel)
				.autoDismiss(false)
				.inputType(InputType.TYPE_CLASS_PHONE)
				.target(this, REQUEST_CODE_EDIT_PHONE)
				.hint(getString(R.string.required_hint))
				.show(parentFragmentManager, EditTextDialogFragment.TAG)
		}
	}

	/**
	 * If the stored number cannot be parsed for the current locale, logs the failure and returns
	 * the raw stored value so the dialog still opens prefilled.
	 */
	private fun getPhoneNumber(): String {
		return try {
			PhoneUtils.formatFriendly(
				presenter.getPhone(),
				ResourceUtils.getLocale(context),
				false
			)
		} catch (exception: NumberParseException) {
			Log.e(getTAG(), "${ResourceUtils.getLocale(context)} ${presenter.getPhone()}")
			presenter.getPhone()
		}
	}

	/**
	 * Flow 0 reopens tow selection. Flow 1 needs both an address (taken from the intent first,
	 * then from the fragment arguments) and a destination LatLng; if either is missing, or the
	 * flow is anything else or null, the tap does nothing.
	 */
	override fun onTowDestinationClicked(allstateRequest: AllstateRequest) {
		val flow = allstateActivity?.selectedFlow

		// Flow 0 returns to the tow selection, flow 1 to the tow-elsewhere address
		if (flow == 0) {
			allstateActivity?.onTowSelected(allstateRequest, true)
		} else if (flow == 1) {
			val address = towLocationAddress?.towAddress
				?: arguments?.getParcelable<AllstateTowAddress>("ARG_ALLSTATE_TOW_ADDRESS")?.towAddress
			val location = allstateRequest.towDestination?.latLng
			if (address != null && location != null) {
				allstateActivity?.onTowElseWhereAddressSelected(
					allstateRequest,
					address,
					location,
					true
				)
			}
		}
	}

	/**
	 * For each edit code, RESULT_OK tracks the save, applies the text and rechecks the send
	 * button; any other result only tracks the cancel. A missing RESULT_TEXT becomes an empty
	 * string, which email and phone validation then reject, but a name is passed on as is.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			REQUEST_CODE_EDIT_NAME -> {
				if (resultCode == Activity.RESULT_OK) {
					trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_NAME_SAVE_TAPPED)
					presenter.onNameUpdated(data?.getStringExtra("RESULT_TEXT") ?: "")
					onCheckEnableSendRequest()
				} else {
					trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_NAME_CANCEL_TAPPED)
				}
			}
			REQUEST_CODE_EDIT_EMAIL -> {
				if (resultCode == Activity.RESULT_OK) {
					trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_EMAIL_SAVE_TAPPED)
					onValidateEmailUpdated(data?.getStringExtra("RESULT_TEXT") ?: "")
					onCheckEnableSendRequest()
				} else {
					trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_EMAIL_CANCEL_TAPPED)
				}
			}
			REQUEST_CODE_EDIT_PHONE -> {
				if (resultCode == Activity.RESULT_OK) {
					trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_PHONE_SAVE_TAPPED)
					onValidatePhoneUpdated(data?.getStringExtra("RESULT_TEXT") ?: "")
					onCheckEnableSendRequest()
				} else {
					trackEvent(Event.DRA_REQUEST_SUMMARY_EDIT_PHONE_CANCEL_TAPPED)
				}
			}
			REQUEST_CODE_SEND_REQUEST -> {
				if (resultCode == Activity.RESULT_OK) {
					trackEvent(Event.DRA_REQUEST_SUMMARY_SEND_REQUEST_CONFIRMATION_YES_SEND_TAPPED)
					doRequest()
				} else {
					trackEvent(Event.DRA_REQUEST_SUMMARY_SEND_REQUEST_CONFIRMATION_CANCEL_TAPPED)
				}
			}
		}
	}

	/**
	 * Trims before validating. An invalid address shows an error in the open dialog and returns,
	 * leaving the presenter's email unchanged.
	 */
	private fun onValidateEmailUpdated(email: String) {
		val target = email.trim()
		val isValid = ValidationUtils.isEmailValid(target)
		if (!isValid) {
			dialogHelper?.setEditDialogError(R.string.sign_up_error_invalid_email)
			return
		}

		dialogHelper?.dismiss(EditTextDialogFragment.TAG)

		presenter.onEmailUpdated(target)

		onCheckEnableSendRequest()
	}

	private fun onValidatePhoneUpdated(phoneNumber: String) {
		// Trims every character up to the space (whitespace and control characters), then converts
		// the number to the server format before validating it.
		val unformattedNumber = PhoneUtils.formatServer(phoneNumber.trim { it <= ' ' })

		// With no context, nothing is validated or saved and the dialog stays open.
		context?.let { ctx ->
			val error = ValidationUtils.validatePhoneNumberFully(ctx, unformattedNumber)

			// If we are not valid, display error dialog and return
			if (error != null) {
				dialogHelper?.setEditDialogError(error)
				return
			}

			// We are valid, dismiss the dialog
			dialogHelper?.dismiss(EditTextDialogFragment.TAG)

			presenter.onPhoneUpdated(unformattedNumber)

			onCheckEnableSendRequest()
		}
	}

	/**
	 * The map location is the edited location if there is one, otherwise the vehicle's reported
	 * coordinates. When an edited location exists, existing markers are cleared first so the old
	 * vehicle position is not also shown.
	 */
	override fun onDecoratedVehicleLoaded(decoratedVehicle: DecoratedVehicle) {
		context?.let {
			location = editedLocation ?: LatLng(
				decoratedVehicle.vehicle.location.lat.toDouble(),
				decoratedVehicle.vehicle.location.lng.toDouble()
			)

			if (editedLocation != null) {
				mapPresenter?.cleanUpMarkers()
			}
			// For tows, prefer the fuel marker and fall back to the decorated vehicle marker
			if (allstateRequest.serviceType == AllstateServiceType.TOW) {
				// For tows, if the fuel marker is missing or cannot be applied, the decorated
				// vehicle marker is used instead.
				val fuelBitmap = fuelMarkerDrawable

				if (fuelBitmap != null) {
					if (!tryApplyFuelMarker(fuelBitmap)) {
						applyDecoratedMarker(decoratedVehicle)
					} else Unit
				} else {
					applyDecoratedMarker(decoratedVehicle)
				}
			} else {
				location?.let {
					val markerLocation = getMarkerLocation(decoratedVehicle, it)
					if (markerLocation != null) {
						mapPresenter?.appendMarker(markerLocation)
					}
				}
			}
		}
	}

	private fun getMarkerLocation(decoratedVehicle: DecoratedVehicle, location: LatLng) =
		when (allstateRequest.serviceType) {
			AllstateServiceType.TOW -> {
				truckBitmap?.let {
					VehicleMapPresenter.MarkerLocation(it, location)
				}
			}
			else -> {
				// Builds the vehicle's own marker and moves it to the chosen location; yields null
				// when there is no context, and then no marker is appended.
				context?.let { decoratedVehicle.toMarker(it) }?.copy(location = location)
			}
		}

	/**
	 * A null user is ignored, which keeps the current fields and button state.
	 */
	override fun onUserLoaded(user: User?) {
		if (user != null) {
			presenter.updateUserPersonalInfo(user)
			onCheckEnableSendRequest()
		}
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.send_request -> {
				trackEvent(Event.DRA_REQUEST_SUMMARY_SEND_REQUEST_TAPPED)
				// Tapping send only opens the confirmation; the request is sent once the dialog
				// returns RESULT_OK under REQUEST_CODE_SEND_REQUEST.
				showSendConfirmationDialog()
			}

			R.id.edit_location -> {
				trackEvent(Event.DRA_REQUEST_SUMMARY_MAP_EDIT_LOCATION_TAPPED)
				allstateActivity?.onEditLocation(allstateRequest)
			}
		}
	}

	/**
	 * Only the positive button of the request-sent dialog ends the flow; any other button does
	 * nothing here.
	 */
	override fun onClick(dialog: DialogInterface, which: Int) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			trackEvent(Event.DRA_REQUEST_SENT_OK_TAPPED)
			allstateActivity?.onServiceConfirmed()
		}
	}

	override fun onStart() {
		super.onStart()

		// Extras are re-read on every start, so a location edited on another screen is applied
		// when the user returns. An edited location also recenters the map and becomes the
		// request's destination.
		editedLocation = allstateActivity?.intent?.getParcelableExtra(EXTRA_RESULT)

		editedLocation?.let {
			mapPresenter?.setCenter(it)
			with(allstateRequest.serviceRequestInfo) {
				destinationLocation = MojioLatLng(it.latitude, it.longitude)
			}
		}

		towLocationAddress = allstateActivity?.intent?.getParcelableExtra(EXTRA_TOW_LOCATION)

		towLocationAddress?.let {
			presenter.setupTowLocationAddress(it)
		}
	}

	override fun onResume() {
		super.onResume()
		// Reattaches this fragment as the target of a confirmation dialog that survived
		// recreation, so its result still arrives under REQUEST_CODE_SEND_REQUEST.
		restoreTargetFragment(TAG_SEND_CONFIRMATION_DIALOG, this, REQUEST_CODE_SEND_REQUEST)
	}

	override fun onBackPressed(): Boolean {
		allstateActivity?.intent?.removeExtra(EXTRA_TOW_LOCATION)
		return super.onBackPressed()
	}

	private fun doRequest() {
		// Throws if dialogHelper is null; the progress dialog is dismissed in onDataSent or
		// requestFailed.
		dialogHelper!!.showProgress(R.string.allstate_confirm_service_covered_sending_request)
		invalidateRequestInfo()

		// The !! below throws if the client has no API instance.
		val apiCall = get<MojioClient>().allstateApi
			?.requestService(allstateRequest.serviceRequestInfo)

		apiCall!!.enqueue(AllstateRequestResponseCallback(this))
	}

	private fun showSendConfirmationDialog() {
		val dialog = DialogUtils.newConfirmationDialog(
			requireContext(),
			R.string.ra_send_request_confirmation_title,
			getString(R.string.ra_send_request_confirmation_msg),
			getString(R.string.yes_send),
			getString(R.string.cancel)
		)
			.target(this, REQUEST_CODE_SEND_REQUEST)
			.build()
		dialogHelper?.show(dialog, TAG_SEND_CONFIRMATION_DIALOG)
	}

	private fun onCheckEnableSendRequest() {
		sendRequestButton.isEnabled = presenter.isPersonalInfoFulfilled()
	}

	/**
	 * Copies the edited details into the request just before sending. The name is split at the
	 * first space: "Ana Maria Lopez" gives first "Ana" and last "Maria Lopez". "Ana" gives first
	 * "Ana" and last "No surname", because substringBefore returns the whole string when there is
	 * no space.
	 */
	private fun invalidateRequestInfo() {
		with(allstateRequest.serviceRequestInfo) {
			email = presenter.getEmail()
			val userName = presenter.getName()
			firstName = userName.substringBefore(" ")
			lastName = userName.substringAfter(" ", "No surname")
			phoneNumber = presenter.getPhone()

			// We always want to make sure we get the latest center in this case
			location = MojioLatLng(mapPresenter?.getMapCenter())
		}
	}

	/**
	 * The engagement event and the dialog timing are recorded only when a request id came back.
	 * The active-request refresh and the success dialog happen even with a null id.
	 * allstateRequest.vehicleId!! throws if the vehicle id is null.
	 */
	private fun onDataSent(requestId: String?) {
		if (requestId != null) {
			// Report the completed request to Apptentive
			get<ApptentiveManager>().engage(ApptentiveEvent.DRA_REQUEST_COMPLETED)
		}
		// Refreshes the active request list; the callback persists it through the app instance,
		// and getApp()!! throws if there is none.
		val activeRequests = get<MojioClient>().allstateApi?.activeServices
		activeRequests!!.enqueue(AllstateGetActiveRequestListDataPersistingCallback(getApp()!!))
		requestId?.let { AllStateUtils.setTimeToShowDialog(requireContext(), it, allstateRequest.vehicleId!!) }
		dialogHelper?.dismissProgress()
		val dialog = AlertDialogFragment.Builder(requireContext())
			.title(R.string.allstate_confirm_service_covered_sent_request_dialog_title)
			.message(R.string.allstate_confirm_service_covered_sent_request_dialog_msg)
			.positiveButton(R.string.ok)
			.build()
		dialog.setOnClickListener(this)
		dialog.show(parentFragmentManager, AlertDialogFragment::class.java.simpleName)
	}

	/**
	 * Called for a non-success response, an empty body, or a transport failure. It closes the
	 * progress dialog and offers a phone call instead.
	 */
	fun requestFailed() {
		dialogHelper?.dismissProgress()
		showCallAllstateDialog(
			this,
			R.string.allstate_error_service_unavailable_title,
			R.string.allstate_error_service_unavailable_msg,
			R.string.close,
			R.string.roadside_assistance_call_allstate
		)
	}

	/**
	 * Holds the fragment weakly so a pending call does not keep a destroyed fragment alive; if the
	 * fragment is already gone, the result is dropped silently.
	 */
	private class AllstateRequestResponseCallback(parent: RoadsideServiceRequestFragment) :
		LoggingCallback<AllstateRequestResponse>(parent.context, parent.getTAG()) {

		private val parentRef by weak(parent)

		override fun onCallbackResponse(
			call: Call<AllstateRequestResponse>,
			response: Response<AllstateRequestResponse>
		) {
			parentRef?.let {
				// Success requires both a successful status and a non-null body; any other
				// response is treated as failure.
				if (response.isSuccessful && response.body() != null) {
					it.onDataSent(response.body()!!.id)
				} else {
					it.requestFailed()
				}
			}
		}

		/**
		 * Network or conversion errors take the same failure path as an unsuccessful response.
		 */
		override fun onCallbackFailure(call: Call<AllstateRequestResponse>, t: Throwable) {
			parentRef?.requestFailed()
		}
	}
}
