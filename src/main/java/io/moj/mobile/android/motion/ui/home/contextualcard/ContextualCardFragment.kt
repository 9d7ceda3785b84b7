/*
 * Shows one contextual card on the home screen and, when its action is tapped, sends the user to
 * the screen that fits the card's concrete subtype. The card comes in serialized in the fragment
 * arguments and is read back in onCreate. It is inflated with its own layout resource in
 * onCreateView and handed to a ContextualCardPresenter, which is asked to display it on every
 * resume; the fragment is that presenter's listener, so taps arrive in onCardActionClicked. Most
 * branches build an Intent inside navigate, which runs only while the fragment has a context. The
 * SOS path runs from an activity result through syncData to an async API call, whose outcome
 * reaches the SendSosCallback success and error handlers; these dismiss the progress shown before
 * the call.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.segment.analytics.Properties

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.values.Polyline
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.analytics.Screen
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.SendSosCallback
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.data.model.sos.SosErrorResponse
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.contextualcard.analytics.detailedTappedEvent
import io.moj.mobile.android.motion.ui.home.contextualcard.analytics.tappedEvent
import io.moj.mobile.android.motion.ui.home.contextualcard.card.AirFilterAlertCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BatteryAlertCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BusinessTripCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.CreateGeofenceCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.DtcCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.GasStationsLowFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.HasButtonVisibilityCondition
import io.moj.mobile.android.motion.ui.home.contextualcard.card.IncompleteCarProfileCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.IncompleteGeofenceCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.LowBatteryCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.LowFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.MultipleDtcCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType
import io.moj.mobile.android.motion.ui.home.contextualcard.card.RoadsideRequestBookedCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.RoadsideRequestCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.RoadsideRequestSentCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSendCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSetupCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.TirePressureWarningCard
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceActivity
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.android.motion.ui.sos.SosActivity
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.common.TimeUtils as CommonTimeUtils
import io.moj.mobile.module.utility.android.extension.TAG

import java.io.IOException
import java.io.Serializable

import org.koin.android.ext.android.getKoin

import retrofit2.Call
import retrofit2.Response

/**
 * Acts as listener both for the card presenter's action taps and for the SOS send callback.
 */
class ContextualCardFragment : BaseFragment(), ContextualCardPresenter.ContextualCardListener, SendSosCallback.Listener {

    companion object {
        private val TAG = ContextualCardFragment::class.java.simpleName
        /**
         * Argument key that newInstance writes the card under and onCreate reads it back from.
         */
        private const val EXTRA_CARD = "EXTRA_CARD"

        /**
         * The explicit cast to Serializable throws ClassCastException here if a card type does not
         * implement Serializable, so every card passed in must be serializable.
         */
        fun newInstance(contextualCard: ContextualCard): ContextualCardFragment {
            return ContextualCardFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_CARD, contextualCard as Serializable)
                }
            }
        }

        private const val TAG_DIALOG_SOS = "TAG_DIALOG_SOS"
        /**
         * The activity result code and the API request code are both 0, so onActivityResult can
         * pass the same value straight into syncData and match its SOS branch.
         */
        private const val REQUEST_CODE_SEND_SOS = 0
        private const val REQUEST_CODE_API_SEND_SOS = REQUEST_CODE_SEND_SOS
    }

    /**
     * Set once in onCreate; lateinit means any read before onCreate throws.
     */
    private lateinit var cardPresentationModel: ContextualCard
    /**
     * Cancelled in onDestroyView so a pending request does not outlive the view.
     */
    private var tripCall: Call<Polyline>? = null

    /**
     * Built in onCreateView around the inflated root, so it exists before onResume uses it.
     */
    private lateinit var presenter: ContextualCardPresenter

    /**
     * Only tire pressure cards add screen properties: the vehicle id and the localized tire
     * pressure label as the status code. Every other card reports null.
     */
    override fun getScreenProperties(): Properties?
        = when (cardPresentationModel) {
            is TirePressureWarningCard -> Properties().apply {
                putValue(Screen.PROPERTIES_VEHICLE_ID, (cardPresentationModel as TirePressureWarningCard).vehicleId)
                putValue(Screen.PROPERTIES_TIRE_PRESSURE_STATUS_CODE, getString(R.string.vehicle_timeline_type_tire_pressure))
            }
            else -> null
        }

    /**
     * Strips a trailing "Card" from the runtime class name, e.g. LowFuelCard gives "LowFuel"; a
     * class name without that suffix is returned unchanged.
     */
    override fun getScreenSuffix(): String
        {
            return cardPresentationModel.javaClass.simpleName.removeSuffix("Card")
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was not created with arguments, so it must come
        // from newInstance; the cast fails if the stored value is not a ContextualCard.
        cardPresentationModel = requireArguments().getSerializable(EXTRA_CARD) as ContextualCard
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Each card type chooses its own layout through layoutRes, and the presenter is bound to
        // that root before it is returned.
        return inflater.inflate(cardPresentationModel.layoutRes, container, false).apply {
            presenter = ContextualCardPresenter(this, listener = this@ContextualCardFragment)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_SEND_SOS -> {
                // Only a successful SOS result starts the send; a cancelled or failed result does
                // nothing, and other request codes go to the base class.
                if (resultCode == Activity.RESULT_OK) {
                    syncData(REQUEST_CODE_API_SEND_SOS)
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCardActionClicked() {
        fun Context.beginningOfToday(): Long = CommonTimeUtils.getBeginningOfDay(LocalTimeUtils.getCurrentLocalTime(this))

        with(cardPresentationModel) {
            // Tire pressure cards are tracked inside their own branch with extra vehicle
            // properties, so the plain events are skipped here to avoid logging the tap twice.
            if (this !is TirePressureWarningCard) {
                trackEvent(tappedEvent)
                trackEvent(detailedTappedEvent)
            }
            when (this) {
                is OilWarningCard -> {
                    // Temperature oil warnings only show a toast; every other oil warning type
                    // opens the detail screen.
                    if (warningType == OilWarningType.TEMPERATURE) {
                        Toast.makeText(requireContext(), "not yet implemented", Toast.LENGTH_LONG).show()
                    } else {
                        navigate {
                            // A null card timestamp is sent as 0L rather than being converted.
                            NotificationDetailActivity.newIntentForOilEvent(
                                context = it,
                                assetId = vehicleId,
                                screenTitle = getString(warningType.screenTitleResId),
                                assetName = assetName,
                                timestamp = timestamp?.let { time -> TimeUtils.convertTimestampToMillis(time) } ?: 0L,
                                notificationTitle = warningType.key,
                                isNotification = false
                            )
                        }
                    }
                }
                is TirePressureWarningCard -> {
                    // Tracking happens inside the navigate block, so these events are logged only
                    // when a context is present and the intent is built.
                    navigate {
                        val props = Properties()
                        props.putValue(Event.PROPERTIES_VEHICLE_ID, vehicleId)
                        props.putValue(Event.PROPERTIES_TIRE_PRESSURE_STATUS_CODE, getString(R.string.vehicle_timeline_type_tire_pressure))
                        trackEvent(tappedEvent, props)
                        trackEvent(detailedTappedEvent, props)

                        // Reuses the oil event intent, with the tire pressure label as both the
                        // screen title and the notification title.
                        NotificationDetailActivity.newIntentForOilEvent(
                            context = it,
                            assetId = vehicleId,
                            screenTitle = getString(R.string.vehicle_timeline_type_tire_pressure),
                            assetName = assetName,
                            timestamp = timestamp?.let { time -> TimeUtils.convertTimestampToMillis(time) } ?: 0L,
                            notificationTitle = getString(R.string.vehicle_timeline_type_tire_pressure),
                            isNotification = false
                        )
                    }
                }
                is DtcCard -> {
                    navigate {
                        // The DTC timestamp is converted directly, with no null fallback as in the
                        // oil branch.
                        NotificationDetailActivity.newIntentForDtc(
                            context = requireContext(),
                            assetId = vehicleId,
                            screenTitle = getString(R.string.notification_details_dtc_screen_title),
                            assetName = assetName,
                            timestamp = TimeUtils.convertTimestampToMillis(timestamp),
                            code = code,
                            severity = riskSeverity,
                            summary = description,
                            isNotification = false
                        )
                    }
                }
                is MultipleDtcCard -> {
                    navigate { SettingsActivity.newDtcIntent(it, vehicleId) }
                }
                is LowFuelCard -> {
                    navigate {
                        // When the resource flag is false, this opens a Google Maps search for gas
                        // stations around the last known user location. Otherwise it opens the
                        // in-app gas station list for the card's vehicle.
                        if (!context.getBoolean(R.bool.dashboard_fuel_linking_to_gas_stations_enabled)) {
                            // The helper is looked up from Koin at tap time, and its last location
                            // is passed through as it is.
                            val lastUserLocation = getKoin().get<GoogleApiClientHelper>().lastUserLocation
                            getString(R.string.detail_map_query_gas_station).let { query ->
                                MapUtils.newGoogleMapsSearchIntent(lastUserLocation, null, query)
                            }
                        } else {
                            navigateToGasStationList(vehicle)
                        }
                    }
                }
                is GasStationsLowFuelCard -> {
                    navigate {
                        navigateToGasStationList(vehicle)
                    }
                }
                is LowBatteryCard -> {
                    navigate {
                        SettingsActivity.newBatteryIntent(it, vehicleId, isZte)
                    }
                }
                is IncompleteCarProfileCard -> {
                    navigate { CarActivity.newIntent(it, vehicleId, true) }
                }
                is RoadsideRequestCard -> {
                    // Provider name and phone are read from the roadside response before
                    // navigating, so both appear in the home intent.
                    val providerName = allstateRequestResponse.providerName
                    val providerPhone = allstateRequestResponse.phone
                    // The card is cast to HasButtonVisibilityCondition; this throws if a roadside
                    // card type does not implement that interface.
                    navigate { HomeActivity.newNormalDRACanceledIntent(it, (this as HasButtonVisibilityCondition).isActionButtonVisible(), providerPhone, providerName) }
                }
                is RoadsideRequestBookedCard -> {
                    val providerName = allstateRequestResponse.providerName
                    val providerPhone = allstateRequestResponse.phone
                    navigate { HomeActivity.newNormalDRACanceledIntent(it, (this as HasButtonVisibilityCondition).isActionButtonVisible(), providerPhone, providerName) }
                }
                is AirFilterAlertCard -> {
                    navigate {
                        NotificationDetailActivity.newIntentForAirFilterPrediction(
                            context = it,
                            assetId = vehicleId,
                            assetName = vehicleName,
                            timestamp = timestamp,
                            isNotification = false
                        )
                    }
                }
                is BatteryAlertCard -> {
                    navigate {
                        NotificationDetailActivity.newIntentForBatteryPrediction(
                            context = it,
                            assetId = vehicleId,
                            assetName = vehicleName,
                            timestamp = timestamp,
                            isNotification = false
                        )
                    }
                }
                is RoadsideRequestSentCard -> {
                    // A sent request always shows the action button, with no phone and an empty
                    // provider name.
                    navigate { HomeActivity.newNormalDRACanceledIntent(it, true, null, "") }
                }
                is BusinessTripCard -> {
                    (activity as HomeActivity).navigateToTimeline()

                    // Records SHOW_BUSINESS_CARD as false after asking the host activity to show
                    // the timeline; this needs the host to be a HomeActivity or the cast above
                    // throws.
                    context?.let {
                        Preference.SHOW_BUSINESS_CARD.setValue(it, false)
                    }
                }
                is SosSetupCard -> {
                    navigate { SettingsActivity.newSosIntent(it) }
                }
                is SosSendCard -> {
                    // A SOS send card starts SosActivity through sendSosPrompt rather than through
                    // navigate.
                    context?.let {
                        sendSosPrompt(it)
                    }
                }
                is CreateGeofenceCard -> {
                    context?.let {
                        // The preference is written before the intent is built and started.
                        Preference.HIDE_CREATE_GEOFENCE_CARD.setValue(it, true)
                        navigate { GeofenceActivity.newIntentNoIntro(it, hasGeofence) }
                    }
                }
                is IncompleteGeofenceCard -> {
                    navigate { GeofenceActivity.newIntentForEdit(it, geofenceId) }
                }
                else -> {
                    // Any card type without a branch shows a short toast and does not navigate.
                    context?.let {
                        Toast.makeText(it, "Not Implemented!", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Checks the card type again before casting, then starts SosActivity for that card's vehicle.
     */
    private fun sendSosPrompt(context: Context) {
        if (cardPresentationModel is SosSendCard) {
            val vehicleId = (cardPresentationModel as SosSendCard).vehicleId
            startActivity(SosActivity.newIntent(context, vehicleId))
        }
    }

    /**
     * Handles only the SOS request code, and only for a SosSendCard; every other code goes to the
     * base implementation.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_SEND_SOS -> {
                if (cardPresentationModel !is SosSendCard) return

                val dialogHelper = this.dialogHelper
                // Progress is shown before the call; both SendSosCallback handlers dismiss it.
                dialogHelper?.showProgress(R.string.sending)

                val sosApi = getKoin().get<MojioClient>().sosApi
                // The request is sent on the vehicle id and queued asynchronously, so the result
                // arrives later through onApiSendSosSuccess or onApiSendSosError.
                sosApi?.sendSos((cardPresentationModel as SosSendCard).vehicleId)?.enqueue(SendSosCallback(this, requestCode, true))
            }
            else -> {
                super.syncData(requestCode)
            }
        }
    }

    /**
     * Dismisses the progress and shows a snackbar, but only while the fragment still has a view.
     */
    override fun onApiSendSosSuccess(requestCode: Int, response: Response<Void>?) {
        val dialogHelper = this.dialogHelper
        dialogHelper?.dismissProgress()

        view?.let { ThemedSnackbar.DEFAULT.make(it, getString(R.string.sos_sent), Snackbar.LENGTH_SHORT).show() }
    }

    /**
     * Picks the error shown from the HTTP status: 400 and 404 read the error body, 403 shows a
     * fixed jurisdiction message, and anything else, including a null response, shows a generic
     * network error.
     */
    override fun onApiSendSosError(requestCode: Int, response: Response<Void>?) {
        val dialogHelper = this.dialogHelper
        dialogHelper?.dismissProgress()

        when {
            response?.code() == 400 ||
                response?.code() == 404 -> {
                val gson = Gson()
                var errorText: String?
                try {
                    val errorBody = response.errorBody()
                    // Reading the body string can throw IOException, which the outer catch turns
                    // into a generic network error.
                    errorText = errorBody?.string()

                    try {
                        // Tries the body as a MessageResponse first. If the parse gives a null
                        // object or a null message, a JsonSyntaxException is thrown on purpose so
                        // the catch below tries the SOS error format. For example, a body with a
                        // message field uses that message, while one without it falls back to
                        // SosErrorResponse.getError().
                        val messageResponse = gson.fromJson(errorText, MessageResponse::class.java)
                        messageResponse?.message?.let {
                            errorText = it
                        } ?: run {
                            throw JsonSyntaxException("Could not parse response into a MessageResponse object")
                        }
                    } catch (e: JsonSyntaxException) {
                        // This second parse can itself throw JsonSyntaxException, which the outer
                        // catch handles.
                        val sosErrorResponse = gson.fromJson(errorText, SosErrorResponse::class.java)
                        errorText = sosErrorResponse?.getError()
                    }

                    // Maps the error text to a ModelStateError. If the text is null or does not
                    // map, the generic network error is shown instead; with no context, nothing is
                    // shown.
                    context?.let { context ->
                        errorText?.let { ModelStateError.fromError(it) }?.let { modelStateError ->
                            val fragmentManager = fragmentManager
                            // The alert needs a fragment manager; without one the progress stays
                            // as handled above and no dialog appears.
                            if (fragmentManager != null) {
                                dialogHelper?.dismissProgress()
                                AlertDialogFragment.Builder(context)
                                    .title(R.string.dialog_title_network_error)
                                    .message(getString(modelStateError.resId))
                                    .positiveButton(R.string.ok)
                                    .build().show(fragmentManager, AlertDialogFragment::class.java.simpleName)
                            }
                        } ?: dialogHelper?.showNetworkError(true)
                    }
                } catch (e: IOException) {
                    dialogHelper?.showNetworkError(true)
                } catch (e: JsonSyntaxException) {
                    dialogHelper?.showNetworkError(true)
                }
            }
            // 403 gets a dedicated message explaining that SOS is not available in the user's
            // jurisdiction.
            response?.code() == 403 -> {
                dialogHelper?.dismissProgress()

                dialogHelper?.showErrorMessageDialog(R.string.dialog_title_network_error, getString(R.string.sos_error_invalid_jurisdiction), true)
            }
            else -> {
                dialogHelper?.showNetworkError(true, 0)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Redraws the card on every resume.
        presenter.displayCard(cardPresentationModel)
        // Passes the SOS dialog tag and REQUEST_CODE_SEND_SOS to restoreTargetFragment; that is
        // the code onActivityResult listens for.
        restoreTargetFragment(TAG_DIALOG_SOS, this, REQUEST_CODE_SEND_SOS)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any trip request still in flight once the view is gone.
        tripCall?.cancel()
    }

    /**
     * Builds the intent only while the fragment has a context; when detached, the block never
     * runs, so nothing is tracked or started. The intent is launched through
     * startIntentForMapActivity, tagged with the context's TAG.
     */
    private fun navigate(block: (context: Context) -> Intent) {
        context?.let { context ->
            context.startIntentForMapActivity(block(context), context.TAG)
        }
    }

    /**
     * Only builds the intent and does not start it; callers return it from a navigate block, which
     * launches it.
     */
    internal fun navigateToGasStationList(vehicle: Vehicle): Intent {
        val location = Location("").apply {
            // Converting through Float cuts the coordinates to float precision, about seven
            // significant digits, before they are stored as Double.
            latitude = vehicle.location.lat.toFloat().toDouble()
            longitude = vehicle.location.lng.toFloat().toDouble()
        }

        return GasStationsActivityV2.newIntent(requireContext(), vehicle.id, VehicleUtils.normalizeVehicleName(requireContext(), vehicle), location)
    }
}
