/*
 * Builds a settings screen where the user picks a date range, vehicles and a measurement unit,
 * then sends their trip history as CSV or PDF through the motion API. The fragment builds a
 * presenter over the inflated view and serves as its listener. It opens date, car, unit and
 * confirmation dialogs whose results come back through onActivityResult, keyed by request code.
 * Two loaders supply the user and the vehicle assets, and the first asset load selects every
 * vehicle by default. A confirmed export builds a DTO from the fragment's fields and enqueues it,
 * and a weakly held callback reports the outcome.
 */
package io.moj.mobile.android.motion.ui.settings.tripexport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.ExportFormat
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.model.buildTripExportDto
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.settings.account.UnitSelectorDialogFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.CarPickerFragment
import io.moj.mobile.android.motion.ui.shared.DatePickerDialogFragment
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.VehicleNameComparator
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.mojio.UserUtils

import java.lang.ref.WeakReference
import java.util.TimeZone

import org.joda.time.DateTime
import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * Holds the export form's state in its own fields, not in the presenter, so export and validation
 * read these fields rather than the values passed with presenter clicks.
 */
class SettingsExportTripFragment : SettingsFragment(),
        SettingsExportTripPresenter.Listener,
        UnitSelectorDialogFragment.OnUnitSelectListener,
        UserLoaderCallbacks.Listener,
        AssetDeviceMapLoaderCallbacks.Listener {

    override fun getBackTappedEvent(): Event = Event.ACCOUNT_EXPORT_TRIP_HISTORY_BACK_TAPPED
    override val titleResId: Int = R.string.settings_account_export_trip

    /**
     * When true, the export ignores the picked range: start becomes 0 and end becomes the current
     * local time.
     */
    private var isFullHistorySelected: Boolean = false

    /**
     * Epoch milliseconds. By default start is the start of the day 30 days before today and end is
     * the end of today. A picked end is moved to 23:59:59.000 of its day.
     */
    private var startTimestamp: Long = 0
    private var endTimestamp: Long = 0
    private var unit: MeasurementUnit? = null
    /**
     * Stays null until the assets load or the saved state supplies it. On load, null means every
     * vehicle is selected; once a list exists it is kept.
     */
    private var selectedVehicles: MutableList<String>? = null

    private var assets: List<Asset>? = null
    private var vehicleNameComparator: VehicleNameComparator? = null
    private var user: User? = null
    private lateinit var root: View
    private lateinit var presenter: SettingsExportTripPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_settings_trip_export, container, false)
        presenter = SettingsExportTripPresenter(root)
        presenter.setListener(this)
        vehicleNameComparator = VehicleNameComparator(context!!)

        // A restored bundle wins over the default range. A missing key reads as 0. With no saved
        // state, if the end of today is day D, the start is 00:00 on day D minus 30.
        val startEndPair = savedInstanceState?.run {
            Pair(getLong(EXTRA_START_TIMESTAMP, 0), getLong(EXTRA_END_TIMESTAMP, 0))
        } ?: run {
            val endOfToday = TimeUtils.getEndOfToday()
            Pair(endOfToday.minusDays(30).withTimeAtStartOfDay().millis, endOfToday.millis)
        }
        startTimestamp = startEndPair.first
        endTimestamp = startEndPair.second
        presenter.setStartDate(startTimestamp)
        presenter.setEndDate(endTimestamp)

        // After recreation the saved unit key is used; otherwise the unit comes from the stored
        // measurement-unit preference.
        unit = if (savedInstanceState != null) {
            MeasurementUnit.fromKey(savedInstanceState.getString(EXTRA_MEASUREMENT_UNIT))
        } else {
            MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(root.context))
        }
        presenter.setUnit(unit)

        // Only a restored selection is set here; on a fresh start it stays null so
        // onAssetDeviceMapLoaded selects all vehicles.
        if (savedInstanceState != null) {
            selectedVehicles = savedInstanceState.getStringArrayList(EXTRA_SELECTED_VEHICLES)
        }

        return root
    }

    /**
     * Loaders start here and deliver results through onAssetDeviceMapLoaded and onUserLoaded,
     * which may run after the user has begun editing the form.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loaderManager.initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY,
                AssetDeviceMapLoaderCallbacks(context!!, this))

        // The user loader is keyed by the primary user id kept in preferences; that user's default
        // email is used in the success message.
        val userId = Preference.PRIMARY_USER.getValue(context!!)
        loaderManager.initLoader(LOADER_ID_USER, UserLoaderCallbacks.newArguments(userId),
                UserLoaderCallbacks(context!!, this))
    }

    /**
     * Saves range, unit and selection so onCreateView can rebuild the form after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The vehicle selection is only known once the assets have loaded.
        selectedVehicles?.let { outState.putStringArrayList(EXTRA_SELECTED_VEHICLES, ArrayList(it)) }
        outState.putLong(EXTRA_START_TIMESTAMP, startTimestamp)
        outState.putLong(EXTRA_END_TIMESTAMP, endTimestamp)
        // Saved by key so that MeasurementUnit.fromKey can restore it in onCreateView.
        outState.putString(EXTRA_MEASUREMENT_UNIT, unit!!.key)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_START_DATE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A new start date is not checked against the end here; validateSubmission
                    // rejects an inverted range when the user sends.
                    startTimestamp = DatePickerDialogFragment.getResultTimestamp(data)
                    presenter.setStartDate(startTimestamp)
                }
            }

            REQUEST_CODE_END_DATE -> {
                if (resultCode == Activity.RESULT_OK) {
                    endTimestamp = DatePickerDialogFragment.getResultTimestamp(data)
                    val dateTime = DateTime(endTimestamp)
                    // Moving the end to the last second of its day includes all trips on that day.
                    // It also lets the same day be picked as both start and end, since start at
                    // 00:00 stays below end at 23:59:59 and passes validateSubmission.
                    endTimestamp = dateTime.withTime(23, 59, 59, 0).millis

                    presenter.setEndDate(endTimestamp)
                }
            }

            REQUEST_CODE_CARS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The picked list replaces the selection and is passed to the presenter with
                    // the assets that have a vehicle, the same filter used on load.
                    selectedVehicles = CarPickerFragment.getSelectedVehicles(data) as MutableList<String>?
                    presenter.setAssetList(assets?.filter { it.vehicle?.vehicle != null }, selectedVehicles!!)
                }
            }

            // Both confirmation dialogs share one path; the request code alone decides whether CSV
            // or PDF is requested.
            REQUEST_CODE_SEND_HISTORY_CSV,
            REQUEST_CODE_SEND_HISTORY_PDF -> {
                if (resultCode == Activity.RESULT_OK) {
                    val exportFormat = if (requestCode == REQUEST_CODE_SEND_HISTORY_CSV) ExportFormat.CSV
                    else ExportFormat.PDF
                    val assetIds = selectedVehicles!!.toTypedArray()
                    // With full history, start is 0 and end is the current local time, or the
                    // picked end if the context is gone.
                    val startDate = if (isFullHistorySelected) 0L else startTimestamp
                    val endDate = if (isFullHistorySelected) context?.let {
                        LocalTimeUtils.getCurrentLocalTime(it)
                    } ?: endTimestamp else endTimestamp
                    // Falls back to METRIC when no unit is set. Dates are sent with the device's
                    // default time zone.
                    val tripExportDto = buildTripExportDto(
                            startDate, endDate, TimeZone.getDefault(), exportFormat, assetIds, (unit ?: MeasurementUnit.METRIC))
                    trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_EXPORT_TAPPED)
                    val mojioApi = get<MojioClient>().motionApi!!
                    // The request runs asynchronously; the progress dialog shown next is dismissed
                    // in ExportTripsCallback.
                    val call = mojioApi.exportTrips(tripExportDto)
                    call.enqueue(ExportTripsCallback(this))
                    dialogHelper?.showProgress(R.string.settings_account_dialog_message_exporting_trips)
                }
            }
        }

        // Every request code, handled or not, is also passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onUserLoaded(user: User?) {
        this.user = user
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Only vehicle assets are kept; the car picker and presenter both draw from this list.
        assets = assetDeviceMap?.getAssets()?.filter { it.isVehicle }
        // If the selected vehicles is null, select all.
        if (selectedVehicles == null) {
            selectedVehicles = mutableListOf()
            assets
                    ?.filter { it.vehicle?.vehicle?.id != null }
                    ?.forEach { selectedVehicles!!.add(it.vehicle?.vehicle?.id!!) }
        }
        presenter.setAssetList(assets?.filter { it.vehicle?.vehicle != null }, selectedVehicles!!)
    }

    /**
     * Only records the flag; the range is still kept and still validated on send.
     */
    override fun onFullHistoryToggled(isChecked: Boolean) {
        trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_FULL_HISTORY_TAPPED)
        isFullHistorySelected = isChecked
    }

    /**
     * The start picker is bounded from 0 to the current end, so a start after the end cannot be
     * picked.
     */
    override fun onStartDateClicked(startDateTimestamp: Long) {
        context?.let {
            DatePickerDialogFragment.newInstance(it.getString(R.string.settings_export_start_date),
                    startDateTimestamp,
                    0..endTimestamp)
                    .also { it.setTargetFragment(this, REQUEST_CODE_START_DATE) }
                    .show(fragmentManager!!, DatePickerDialogFragment::class.java.simpleName)
        }
    }

    /**
     * The end picker is bounded from the current start to the current local time, so future dates
     * cannot be picked.
     */
    override fun onEndDateClicked(endDateTimestamp: Long) {
        context?.let {
            DatePickerDialogFragment.newInstance(it.getString(R.string.settings_export_end_date),
                    endDateTimestamp,
                    startTimestamp..LocalTimeUtils.getCurrentLocalTime(it))
                    .also { it.setTargetFragment(this, REQUEST_CODE_END_DATE) }
                    .show(fragmentManager!!, DatePickerDialogFragment::class.java.simpleName)
        }
    }

    /**
     * The picker opens with the current selection, or with none if assets have not loaded yet. Its
     * result returns through REQUEST_CODE_CARS.
     */
    override fun onCarsClicked() {
        val title = getString(R.string.settings_export_car_selector_description)
        val errorMessage = getString(R.string.settings_export_car_selector_no_car_error)
        val fragment = CarPickerFragment.newInstance(title, selectedVehicles ?: emptyList<String>(), errorMessage)
        fragment.setTargetFragment(this, REQUEST_CODE_CARS)
        fragment.setVehicles(assets?.filter { it.vehicle != null }?.map { it.vehicle!! } ?: emptyList())
        fragment.show(fragmentManager!!, CarPickerFragment.TAG)
    }

    /**
     * The chosen unit comes back through onUnitSelected.
     */
    override fun onUnitsClicked(unit: MeasurementUnit?) {
        val unitSelectorDialogFragment = UnitSelectorDialogFragment.newInstance(unit!!)
        unitSelectorDialogFragment.setListener(this)
        unitSelectorDialogFragment.show(fragmentManager!!, UnitSelectorDialogFragment::class.java.simpleName)
    }

    /**
     * Stores the presenter's unit, then asks for confirmation. The export itself starts only when
     * the dialog returns RESULT_OK for REQUEST_CODE_SEND_HISTORY_CSV.
     */
    override fun onSendAsCsvClicked(startDateTimestamp: Long, endDateTimestamp: Long, unit: MeasurementUnit?) {
        trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_SEND_CSV_TAPPED)
        this.unit = unit
        if (validateSubmission()) {
            AlertDialogFragment.Builder(context!!)
                    .title(R.string.settings_account_dialog_title_export_history)
                    .message(R.string.settings_account_dialog_message_export_history)
                    .positiveButton(R.string.settings_account_dialog_send)
                    .negativeButton(R.string.cancel)
                    .target(this, REQUEST_CODE_SEND_HISTORY_CSV)
                    .show(fragmentManager!!, TAG_DIALOG_SEND_HISTORY)
        }
    }

    /**
     * Same flow as CSV, but confirmation returns through REQUEST_CODE_SEND_HISTORY_PDF.
     */
    override fun onSendAsPdfClicked(startDateTimestamp: Long, endDateTimestamp: Long, unit: MeasurementUnit?) {
        trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_SEND_PDF_TAPPED)
        this.unit = unit
        if (validateSubmission()) {
            AlertDialogFragment.Builder(context!!)
                    .title(R.string.settings_account_dialog_title_export_history)
                    .message(R.string.settings_account_dialog_message_export_history)
                    .positiveButton(R.string.settings_account_dialog_send)
                    .negativeButton(R.string.cancel)
                    .target(this, REQUEST_CODE_SEND_HISTORY_PDF)
                    .show(fragmentManager!!, TAG_DIALOG_SEND_HISTORY)
        }
    }

    override fun onUnitSelected(unit: MeasurementUnit) {
        this.unit = unit
        presenter.setUnit(unit)
    }

    /**
     * Requires start strictly before end, whatever the full-history flag. For example, start 1000
     * and end 1000 is rejected and shows the invalid range dialog.
     */
    private fun validateSubmission(): Boolean {
        if (startTimestamp >= endTimestamp) {
            AlertDialogFragment.Builder(context!!)
                    .title(R.string.settings_export_invalid_date_range_title)
                    .message(R.string.settings_export_invalid_date_range_body)
                    .positiveButton(R.string.ok)
                    .build()
                    .show(fragmentManager!!, AlertDialogFragment::class.java.simpleName)
            return false
        }
        return true
    }

    /**
     * Names the user's default email in the message when the user has loaded and has one, else
     * shows the generic text. Then it leaves the screen.
     */
    private fun onExportTripsSuccess() {
        val email = user?.let { UserUtils.getDefaultEmail(it); }
        val message = email?.let { getString(R.string.settings_account_dialog_message_export_trip_success_with_email, it) }
                ?: getString(R.string.settings_account_dialog_message_export_trip_success)
        val snackbar = ThemedSnackbar.DEFAULT.make(root, message, Snackbar.LENGTH_LONG)
        snackbar.show()
        getBaseActivity()?.onBackPressed()
    }

    /**
     * Without an argument the generic network error text is shown; callers pass a resource read
     * from the server's error response.
     */
    private fun onExportTripFailure(@StringRes errorMessageResId: Int = R.string.dialog_export_message_network_error) {
        AlertDialogFragment.Builder(context!!)
                .title(R.string.settings_account_dialog_message_export_trip_error_title)
                .message(errorMessageResId)
                .positiveButton(R.string.ok)
                .build()
                .show(fragmentManager!!, AlertDialogFragment::class.java.simpleName)
    }

    /**
     * A weak reference lets the fragment be collected while the call is pending. Then the result
     * is dropped, and if the fragment still exists but is not resumed only progress and analytics
     * are handled.
     */
    private class ExportTripsCallback(parent: SettingsExportTripFragment)
        : LoggingCallback<MessageResponse>(parent.context, parent.TAG) {

        private val parentRef: WeakReference<SettingsExportTripFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
            parentRef.get()?.also {
                it.dialogHelper?.dismissProgress()
                if (response.isSuccessful) {
                    it.trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_SUCCESS)
                    if (it.isResumed) {
                        it.onExportTripsSuccess()
                    }
                } else {
                    it.trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_ERROR_NETWORK_ISSUE)
                    if (it.isResumed) {
                        // ErrorUtils reads the error body with the app's Gson and picks a message
                        // resource, with the network error text as fallback.
                        it.onExportTripFailure(ErrorUtils.getErrorResId(
                                it.getApp()!!.get<Gson>(), response, R.string.dialog_export_message_network_error))
                    }
                }
            }
        }

        /**
         * Runs when no HTTP response arrives at all; it is tracked as a timeout and shows the
         * default error text.
         */
        override fun onCallbackFailure(call: Call<MessageResponse>, t: Throwable) {
            parentRef.get()?.also {
                it.dialogHelper?.dismissProgress()
                it.trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_ERROR_TIMEOUT)
                if (it.isResumed) {
                    it.onExportTripFailure()
                }
            }
        }
    }

    companion object {
        private val TAG = SettingsExportTripFragment::class.java.simpleName

        /**
         * Request codes must stay distinct, since onActivityResult tells every dialog result apart
         * by them alone.
         */
        private const val REQUEST_CODE_START_DATE = 0
        private const val REQUEST_CODE_END_DATE = 1
        private const val REQUEST_CODE_CARS = 2
        private const val REQUEST_CODE_SEND_HISTORY_CSV = 3
        private const val REQUEST_CODE_SEND_HISTORY_PDF = 4
        private const val TAG_DIALOG_SEND_HISTORY = "TAG_DIALOG_SEND_HISTORY"
        /**
         * Loader ids only need to be unique within this fragment's loader manager.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        private const val LOADER_ID_USER = 1

        /**
         * Keys for the saved-state bundle, written in onSaveInstanceState and read in
         * onCreateView.
         */
        private const val EXTRA_SELECTED_VEHICLES: String = "EXTRA_SELECTED_VEHICLES"
        private const val EXTRA_START_TIMESTAMP: String = "EXTRA_START_TIMESTAMP"
        private const val EXTRA_END_TIMESTAMP: String = "EXTRA_END_TIMESTAMP"
        private const val EXTRA_MEASUREMENT_UNIT: String = "EXTRA_MEASUREMENT_UNIT"

        /**
         * @return a new instance of this [Fragment].
         */
        fun newInstance(): SettingsExportTripFragment {
            // Arguments are currently null, so the fragment takes all its setup from preferences,
            // loaders and saved state.
            val fragment = SettingsExportTripFragment()
            fragment.arguments = newArguments()
            return fragment
        }

        /**
         * @return [Bundle] of new instance arguments for this [Fragment].
         */
        fun newArguments(): Bundle? = null
    }
}
