/*
 * Shows one parking reservation and lets the user cancel it, change its time range, extend its
 * end, open its pass or cancellation policy, and get directions to the parking location. The
 * reservation is looked up first in local storage as a past reservation, then as an upcoming one,
 * and last on the server; whichever result arrives is stored and handed to both presenters. Change
 * and extend open date/time pickers whose DateTimeRangeSelectedListener searches parking
 * availability near the reservation and, when the same location is found, opens the payment screen
 * and finishes this activity. Dialogs send their results back through onActivityResult by request
 * code, and onResume re-targets any dialog that outlived an earlier instance of this fragment.
 * Directions depend on location permission and location services, and boolean flags record which
 * settings or permission round trip is in progress so onResume can continue it.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.reservation

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.java.sdk.Query
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.EntityLoader
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.data.model.parking.ParkingReservation
import io.moj.mobile.android.motion.data.model.parking.PastParkingReservation
import io.moj.mobile.android.motion.data.model.parking.UpcomingParkingReservation
import io.moj.mobile.android.motion.data.util.Request
import io.moj.mobile.android.motion.helper.DateTimePickerHelper
import io.moj.mobile.android.motion.helper.DateTimeRangePickerHelper
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.FullScreenWebViewActivity
import io.moj.mobile.android.motion.ui.features.vehicles.parking.ParkingDetailBaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.parking.details.ParkingDetailActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.ParkingUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.os.DeviceUtils
import io.moj.mobile.module.utility.android.os.PermissionUtils

import java.lang.ref.WeakReference
import java.net.SocketTimeoutException

import org.joda.time.DateTime
import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * The order of lifecycle calls matters: onCreate reads the arguments, and onCreateView creates the
 * presenters and picker helpers that onResume, onActivityResult and the click handlers dereference
 * with !!, so none of those may run before the view exists.
 */
class ParkingReservationFragment : ParkingDetailBaseFragment(), View.OnClickListener, ParkingPassPresenter.OnClickListener {

    /**
     * Reads from resources, so it only works while the fragment is attached to a context.
     */
    override val screenTitle: String
        get() = resources.getString(R.string.reservation_title)
    /**
     * Filled from the arguments, and replaced in onActivityResult by the id returned from a change
     * or extend flow; both EntityLoader lookups and the server fetch use it as the key.
     */
    private var reservationId: String? = null
    /**
     * Passed unchanged to ParkingPassPresenter; getLong yields 0 when the argument is missing.
     */
    private var originalStartTimestamp: Long = 0
    private var originalEndTimestamp: Long = 0
    /**
     * Null until a loader or the server callback delivers a reservation. The change, extend,
     * cancel and pending-navigation paths dereference it with !!, so they assume a reservation has
     * already been loaded.
     */
    private var parkingReservation: ParkingReservation? = null
    /**
     * Registered in onResume and unregistered in onPause, so it is only active while the fragment
     * is resumed.
     */
    private var timeTickBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Created in onCreateView from the inflated layout; onParkingReservationLoaded pushes each
     * loaded reservation into both presenters.
     */
    private var reservationInfoPresenter: ParkingReservationInfoPresenter? = null
    private var parkingPassPresenter: ParkingPassPresenter? = null

    /*
     * Extend/Change reservation params
     */
    private var licensePlate: String? = null
    /**
     * Both this and licensePlate come from the arguments and are only forwarded to the payment
     * screen in onParkingLocationsFound.
     */
    private var vehicleId: String? = null
    /**
     * Drives the change flow: the user picks a new start and duration, and the result goes to a
     * listener built with REQUEST_CODE_RESERVATION_CHANGED.
     */
    private var dateRangePickerHelper: DateTimeRangePickerHelper? = null
    /**
     * Drives the extend flow: the user picks only a new end, and the result goes to a listener
     * built with REQUEST_CODE_RESERVATION_EXTENDED.
     */
    private var dateEndPickerHelper: DateTimePickerHelper? = null

    /*
     * Google Map Navigation params
     */
    private var isUpdatingLocationPermission: Boolean = false
    /**
     * Set just before the runtime permission request, so that onResume, which runs again once the
     * system permission dialog closes, can check whether location services are still off.
     */
    private var isRequestingLocationPermission: Boolean = false
    /**
     * Set before the app settings screen opens from the permission explanation dialog; onResume
     * clears it and rechecks permissions and location services.
     */
    private var isUpdatingAppPermission: Boolean = false
    /**
     * Marks a pending trip to the parking location; onResume consumes it by opening a map intent
     * that holds only the destination.
     */
    private var isNeedNavigateToParking: Boolean = false

    /**
     * Both fine and coarse location are requested together, and
     * hasLocationPermissionsBeenDeniedForever checks the rationale for each of them separately.
     */
    private fun getLocationPermissions(): Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Arguments fill the reservation fields; a saved state restores only the three settings and
     * permission flags, which were written in onSaveInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments are missing, every field keeps its default, and later !! uses of
        // reservationId will throw.
        arguments?.apply {
            reservationId = getString(BUNDLE_KEY_RESERVATION_ID)
            originalStartTimestamp = getLong(BUNDLE_KEY_ORIGINAL_START_TIMESTAMP)
            originalEndTimestamp = getLong(BUNDLE_KEY_ORIGINAL_END_TIMESTAMP)
            vehicleId = getString(ARG_VEHICLE_ID)
            licensePlate = getString(ARG_LICENSE_PLATE)
        }
        savedInstanceState?.apply {
            isUpdatingLocationPermission = getBoolean(EXTRA_UPDATING_LOCATION_PERMISSION, false)
            isUpdatingAppPermission = getBoolean(EXTRA_UPDATING_PERMISSION, false)
            isRequestingLocationPermission = getBoolean(EXTRA_REQUESTING_PERMISSION, false)
        }
    }

    /**
     * Builds the presenters, the per-minute refresh receiver and both picker helpers; the receiver
     * is only registered later, in onResume.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_parking_reservation, container, false)
        // Marks the host activity's result as OK with an empty Intent from the start, so OK is the
        // result whichever path finishes the activity; onBackPressed sets the same value again.
        parkingDetailsActivity.setResult(Activity.RESULT_OK, Intent())

        layout.findViewById<View>(R.id.start_navigation).setOnClickListener(this)

        reservationInfoPresenter = ParkingReservationInfoPresenter(layout)
        // The pass presenter gets the original start and end timestamps from the arguments, not
        // those of the loaded reservation.
        parkingPassPresenter = ParkingPassPresenter(layout, originalStartTimestamp, originalEndTimestamp)
        parkingPassPresenter!!.setListener(this)

        /*
         * Need to update the UI every minute as changing and cancelling might change UI
         */
        timeTickBroadcastReceiver = object : BroadcastReceiver() {
            // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at
            // runtime, which is why the receiver is registered in code.
            override fun onReceive(context: Context, intent: Intent) {
                if (TextUtils.equals(intent.action, Intent.ACTION_TIME_TICK)) {
                    // The change and cancel buttons depend on the current time, so they are
                    // re-evaluated on each tick.
                    parkingPassPresenter!!.refreshChangeCancelButtons()
                }
            }
        }

        // The helpers are created only when fragmentManager is non-null; onResume and
        // onActivityResult dereference them with !!.
        fragmentManager?.apply {
            dateRangePickerHelper = DateTimeRangePickerHelper(this, this@ParkingReservationFragment).apply {
                // The boolean says whether the listener handles an extension; the request code
                // picks the dialog titles and the dialog shown when the picker is cancelled.
                listener = DateTimeRangeSelectedListener(false, REQUEST_CODE_RESERVATION_CHANGED)
            }
            dateEndPickerHelper = DateTimePickerHelper(this, this@ParkingReservationFragment).apply {
                listener = DateTimeRangeSelectedListener(true, REQUEST_CODE_RESERVATION_EXTENDED)
            }
        }

        return layout
    }

    /**
     * Starts the lookup chain with the past reservation loader; its callbacks fall back to the
     * upcoming loader, and that one falls back to the server.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loaderManager.initLoader(LOADER_ID_PAST_RESERVATION, null, pastParkingReservationLoaderCallbacks)
    }

    /**
     * Resumes any flow left open by a settings screen, a permission dialog or recreation, then
     * re-targets surviving dialogs and registers the tick receiver.
     */
    override fun onResume() {
        super.onResume()
        /*
         * The location disabled dialog might still be showing when this fragment resumes
         * and users have not responded yet, so it is attached to this fragment again.
         */
        val requestingLocationPermissionsDialog = fragmentManager?.findFragmentByTag(TAG_LOCATIONS_DISABLED_DIALOG)
        // The surviving location-disabled dialog is pointed at this instance, and only when
        // isResumed holds, so its OK result reaches onActivityResult here.
        requestingLocationPermissionsDialog
                ?.takeIf { isResumed }
                ?.setTargetFragment(this, REQUEST_CODE_LOCATION_DISABLED)

        /*
         * When users come back from operating system settings, they want to navigate to google map again
         * So instead of re-request, we just launch their google map.
         */
        if (isUpdatingLocationPermission) {
            isUpdatingLocationPermission = false
            get<GoogleApiClientHelper>().lastUserLocation?.let { startNavigateGoogleMap(it) }
        }

        /*
         * A navigation to the parking location is pending, so open it in the map app.
         */
        if (isNeedNavigateToParking) {
            isNeedNavigateToParking = false

            // This map intent holds only the destination coordinates and name, because no user
            // location is known on this path; every !! assumes the reservation and its location
            // were loaded.
            val uri = MapUtils.newGoogleMapsNavigationIntent(
                    parkingReservation!!.parkingPop!!.geolocation!!.latitude,
                    parkingReservation!!.parkingPop!!.geolocation!!.longitude,
                    parkingReservation!!.parkingPop!!.name!!)
            context?.startIntentForMapActivity(uri, TAG)
        }

        // Back from the runtime permission request: the location-disabled dialog is shown only
        // when permission is now granted and location services are off, and a trip is then marked
        // as pending.
        if (isRequestingLocationPermission) {
            isRequestingLocationPermission = false

            /*
             * Location permissions are granted but location services are turned off
             */
            val context = this.context

            if (context != null) {
                /*
                 * When showing the dialog, we will need to remember which action users wanted to perform
                 * before to perform again if they come back with appropriate permission alternatives
                 */
                if (PermissionUtils.hasLocationPermissions(context) && !DeviceUtils.isLocationEnabled(context)) {
                    showLocationDisabledDialog()

                    if (PermissionUtils.hasLocationPermissions(context))
                        isNeedNavigateToParking = true
                }
            }
        } else if (isUpdatingAppPermission) {
            isUpdatingAppPermission = false

            /*
             * Dismiss the permission dialog and make sure location permissions are granted
             * before showing the location disabled dialog
             */
            val requestingLocationPermissionsDeniedDialog = fragmentManager?.findFragmentByTag(TAG_LOCATIONS_PERMISSIONS_DISABLED_DIALOG)
            (requestingLocationPermissionsDeniedDialog as? AlertDialogFragment)?.dismiss()

            val context = this.context

            if (context != null) {
                if (PermissionUtils.hasLocationPermissions(context) && !DeviceUtils.isLocationEnabled(context)) {
                    showLocationDisabledDialog()
                }
            }
        }

        // Each dialog found by its tag may belong to an earlier instance of this fragment, so it
        // is re-targeted with its own request code; without this, its result would not reach this
        // instance's onActivityResult.
        val confirmCancellationDialog = fragmentManager?.findFragmentByTag(TAG_CONFIRM_CANCELLATION_DIALOG)
        confirmCancellationDialog?.apply {
            setTargetFragment(this@ParkingReservationFragment, REQUEST_CODE_CONFIRM_CANCELLATION)
        }

        val cancelReservationSuccessDialog = fragmentManager?.findFragmentByTag(TAG_RESERVATION_CANCELLED_DIALOG)
        cancelReservationSuccessDialog?.apply {
            setTargetFragment(this@ParkingReservationFragment, REQUEST_CODE_RESERVATION_CANCELLED)
        }

        val extendReservationNotAvailableDialog = fragmentManager?.findFragmentByTag(TAG_RESERVATION_EXTENDED_NOT_AVAILABLE_DIALOG)
        extendReservationNotAvailableDialog?.apply {
            setTargetFragment(this@ParkingReservationFragment, REQUEST_CODE_RESERVATION_EXTEND_NOT_AVAILABLE)
        }

        val changeReservationNotAvailableDialog = fragmentManager?.findFragmentByTag(TAG_RESERVATION_CHANGE_NOT_AVAILABLE_DIALOG)
        changeReservationNotAvailableDialog?.apply {
            setTargetFragment(this@ParkingReservationFragment, REQUEST_CODE_RESERVATION_CHANGE_NOT_AVAILABLE)
        }

        val reservationNotChangedDialog = fragmentManager?.findFragmentByTag(TAG_RESERVATION_NOT_CHANGED_DIALOG)
        reservationNotChangedDialog?.apply {
            setTargetFragment(this@ParkingReservationFragment, REQUEST_CODE_RESERVATION_NOT_CHANGED)
        }

        val extensionCancelledDialog = fragmentManager?.findFragmentByTag(TAG_RESERVATION_EXTENSION_CANCELLED_DIALOG)
        extensionCancelledDialog?.apply {
            setTargetFragment(this@ParkingReservationFragment, REQUEST_CODE_RESERVATION_EXTENSION_CANCELLED)
        }

        val changeCancelledDialog = fragmentManager?.findFragmentByTag(TAG_RESERVATION_CHANGE_CANCELLED_DIALOG)
        changeCancelledDialog?.apply {
            setTargetFragment(this@ParkingReservationFragment, REQUEST_CODE_RESERVATION_CHANGE_CANCELLED)
        }

        // Both picker helpers are handed this fragment on every resume, before the tick receiver
        // is registered.
        dateRangePickerHelper!!.onResume(this)
        dateEndPickerHelper!!.onResume(this)

        // Paired with the unregister in onPause; registering twice without that pairing would leak
        // the receiver.
        context?.registerReceiver(timeTickBroadcastReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
    }

    override fun onPause() {
        super.onPause()
        // Undoes the registration from onResume; it relies on onResume having run first.
        context?.unregisterReceiver(timeTickBroadcastReceiver)
    }

    /**
     * Dialogs and pickers report back by request code. A RESULT_OK result runs the action for that
     * code; a RESULT_CANCELED result goes to showAlertDialog, which shows the dialog mapped to
     * that code, if any. Both picker helpers also receive every result afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_LOCATION_DISABLED -> {
                    // The flag is set before leaving so that onResume, on return, starts
                    // directions from the last known location.
                    isUpdatingLocationPermission = true
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                REQUEST_CODE_LOCATION_PERMISSION_DISABLED -> {
                    // context!! requires the fragment to be attached; the flag lets onResume
                    // recheck permissions after the user returns.
                    isUpdatingAppPermission = true
                    startActivity(PermissionUtils.getAppSettingsIntent(context!!))
                }
                // Confirmed cancellation: a progress dialog stays up until
                // DeleteParkingReservationCallback dismisses it; nothing happens if no reservation
                // has been loaded.
                REQUEST_CODE_CONFIRM_CANCELLATION -> if (parkingReservation != null) {
                    dialogHelper?.showProgress(R.string.reservation_cancelling_reservation)

                    val api = get<MojioClient>().parkingApi
                    val call = api?.deleteReservation(parkingReservation!!.id)
                    call?.enqueue(DeleteParkingReservationCallback(this))
                }
                // The user acknowledged the cancelled dialog, so the screen closes.
                REQUEST_CODE_RESERVATION_CANCELLED -> {
                    this@ParkingReservationFragment.activity?.finish()
                }
                // A change or extend flow returns the id of the resulting reservation, which
                // replaces reservationId and is fetched from the server; without an id the
                // activity is finished instead.
                REQUEST_CODE_RESERVATION_CHANGED, REQUEST_CODE_RESERVATION_EXTENDED -> {
                    reservationId = data?.getStringExtra(BUNDLE_KEY_RESERVATION_ID)
                    reservationId?.let {
                        get<MojioClient>().parkingApi?.getUpcomingParkingReservation(it)?.enqueue(GetUpcomingParkingReservationCallback(this))
                    } ?: run {
                        this@ParkingReservationFragment.activity?.finish()
                    }
                }
                // An OK from the change-unavailable dialog opens it again; its own positive-button
                // listener finishes the activity.
                REQUEST_CODE_RESERVATION_CHANGE_NOT_AVAILABLE -> showChangeReservationUnavailableDialog()
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            showAlertDialog(requestCode)
        }

        dateRangePickerHelper!!.onActivityResult(requestCode, resultCode, data)
        dateEndPickerHelper!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only the three settings and permission flags are saved; onCreate restores them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_UPDATING_LOCATION_PERMISSION, isUpdatingLocationPermission)
        outState.putBoolean(EXTRA_REQUESTING_PERMISSION, isRequestingLocationPermission)
        outState.putBoolean(EXTRA_UPDATING_PERMISSION, isUpdatingAppPermission)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.start_navigation) {
            onStartNavigationClicked()
        }
    }

    /**
     * Sets the OK result again before the base class handles the back press.
     */
    override fun onBackPressed(): Boolean {
        parkingDetailsActivity.setResult(Activity.RESULT_OK, Intent())
        return super.onBackPressed()
    }

    /**
     * Opens the pass URL as an ACTION_VIEW intent through the startIntentForMapActivity extension;
     * nothing happens when the fragment is detached.
     */
    override fun onViewParkingPassClicked(passUrl: String) {
        context?.apply {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(passUrl)
            startIntentForMapActivity(intent, this@ParkingReservationFragment.TAG)
        }
    }

    /**
     * Shows the cancellation policy URL inside the app's full-screen web view activity.
     */
    override fun onViewCancellationPolicyClicked(passUrl: String) {
        context?.let {
            startActivity(FullScreenWebViewActivity.newIntent(it, passUrl))
        }
    }

    /**
     * The picker gets the current start and the duration, computed as end minus start; for
     * example, a start of 10:00 and an end of 12:00 gives 7,200,000 ms.
     */
    override fun onChangeReservationClicked() {
        dateRangePickerHelper!!.requestDateTimeRange(parkingReservation!!.getStartTimestamp(), parkingReservation!!.getEndTimestamp() - parkingReservation!!.getStartTimestamp())
    }

    /**
     * The extension picker offers ends from the current end up to one calendar year after it;
     * plusYears follows calendar years, so a leap year is counted in.
     */
    override fun onExtendReservationClicked() {
        val startTimestampMillis = parkingReservation!!.getEndTimestamp()
        val endTimestamp = DateTime(startTimestampMillis).plusYears(1)
        val endTimestampMillis = endTimestamp.millis
        dateEndPickerHelper!!.requestDateTimeEnd(startTimestampMillis, endTimestampMillis)
    }

    /**
     * A positive click finishes the activity; the target is set so that onActivityResult also
     * receives this code.
     */
    private fun showChangeReservationUnavailableDialog() {
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_error_unable_to_change_title,
                getString(R.string.reservation_error_extend_or_change_not_available_body),
                getString(R.string.reservation_error_new_reservation), null,
                getString(R.string.cancel),
                true)
        fragment.setOnClickListener(DialogInterface.OnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity?.finish()
            }
        })
        fragment.setTargetFragment(this@ParkingReservationFragment, REQUEST_CODE_RESERVATION_CHANGE_NOT_AVAILABLE)
        fragmentManager?.let { fragment.show(it, TAG_RESERVATION_CHANGE_NOT_AVAILABLE_DIALOG) }
    }

    /**
     * Asks for confirmation first; the actual delete call is made in onActivityResult once the
     * user confirms.
     */
    override fun onCancelReservationClicked() {
        showAlertDialog(REQUEST_CODE_CONFIRM_CANCELLATION)
    }

    /**
     * Last step of the lookup chain; reservationId!! throws if no id was ever set.
     */
    private fun loadReservationFromServer() {
        get<MojioClient>().parkingApi?.getUpcomingParkingReservation(reservationId!!)?.enqueue(GetUpcomingParkingReservationCallback(this))
    }

    /**
     * Fetches all upcoming reservations, since top is Int.MAX_VALUE, through
     * DataPersistingCallback with withDelete for UpcomingParkingReservation, so stored upcoming
     * data is updated after a cancellation. EmptyCallback is the inner callback that the
     * persisting one wraps.
     */
    private fun refreshUpcomingReservations() {
        val query = get<MojioClient>().parkingApi?.getUpcomingParkingReservations(Query().top(Int.MAX_VALUE))
        val parkingReservationRequest = Request<DataResponse<UpcomingParkingReservation>>(query)
        val persistingCallback = DataPersistingCallback.wrap(getApp(), EmptyCallback<DataResponse<UpcomingParkingReservation>>(context, TAG, "GetUpcomingParkingReservations"))
                .withDelete(UpcomingParkingReservation::class.java)
        parkingReservationRequest.withCallback(persistingCallback).enqueue()
    }

    /**
     * Second step of the chain: it looks the id up among stored upcoming reservations and falls
     * back to the server when nothing is found.
     */
    private val upcomingParkingReservationLoaderCallbacks = object : LoaderManager.LoaderCallbacks<UpcomingParkingReservation> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<UpcomingParkingReservation> = EntityLoader(context!!, UpcomingParkingReservation::class.java, reservationId)

        override fun onLoadFinished(loader: Loader<UpcomingParkingReservation>, data: UpcomingParkingReservation?) {
            if (data != null) {
                onParkingReservationLoaded(data)
                reservationInfoPresenter!!.scrollToTop()
            } else {
                loadReservationFromServer()
            }
        }

        override fun onLoaderReset(loader: Loader<UpcomingParkingReservation>) {}
    }

    /**
     * First step of the chain: a stored past reservation wins; otherwise the upcoming loader
     * starts.
     */
    private val pastParkingReservationLoaderCallbacks = object : LoaderManager.LoaderCallbacks<PastParkingReservation> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<PastParkingReservation> = EntityLoader(context!!, PastParkingReservation::class.java, reservationId)

        override fun onLoadFinished(loader: Loader<PastParkingReservation>, data: PastParkingReservation?) {
            if (data != null) {
                onParkingReservationLoaded(data)
                reservationInfoPresenter!!.scrollToTop()
            } else
                loaderManager.initLoader(LOADER_ID_UPCOMING_RESERVATION,
                        null, upcomingParkingReservationLoaderCallbacks)
        }

        override fun onLoaderReset(loader: Loader<PastParkingReservation>) {}
    }

    /**
     * The single place where the current reservation is stored and pushed to both presenters; it
     * accepts null, because a successful server response can have an empty body.
     */
    private fun onParkingReservationLoaded(parkingReservation: ParkingReservation?) {
        this.parkingReservation = parkingReservation
        reservationInfoPresenter!!.setParkingReservation(parkingReservation)
        parkingPassPresenter!!.setParkingReservation(parkingReservation)
    }

    /**
     * Looks for the returned location whose locationId equals the reservation's parkingLocationId.
     * For example, if the reservation is at location A and the search returns B and A, then A is
     * passed to the payment screen.
     */
    private fun onParkingLocationsFound(parkingPops: List<ParkingPop>, extendReservation: Boolean, requestCode: Int) {
        dialogHelper?.dismissProgress()

        for (parkingPop in parkingPops) {
            if (parkingPop.locationId == parkingReservation!!.parkingLocationId) {

                /*
                 * For an extension, the availability starts
                 * when the current reservation ends
                 */
                if (extendReservation) {
                    // The availability start of the matching location is moved to the current
                    // reservation's end, so the payment screen prices only the added time.
                    parkingPop.availabilityDetails!!.startTime = TimeUtils.convertMillisToTimestamp(parkingReservation!!.getEndTimestamp())
                }

                context?.apply {
                    // The payment screen gets the location, the current reservation, the extend
                    // flag and the vehicle details; this activity then finishes.
                    startActivity(ParkingDetailActivity.newIntentForPaymentScreen(this, parkingPop,
                            parkingReservation!!, extendReservation, licensePlate, vehicleId))

                    /*
                     * Finishing the reservation screen to make sure
                     * users will not go back to this one.
                     */
                    activity?.finish()
                }
                // Stops after the first match, so later locations in the list are ignored.
                return
            }
        }

        // With no match, an extension always gets the not-available dialog, while a change gets
        // its dialog only when the list is empty; a change with results but no match just leaves
        // the progress dialog dismissed.
        if (extendReservation) {
            showAlertDialog(REQUEST_CODE_RESERVATION_EXTEND_NOT_AVAILABLE)
        } else if (parkingPops.isEmpty()) {
            showAlertDialog(REQUEST_CODE_RESERVATION_CHANGE_NOT_AVAILABLE)
        }
    }

    /**
     * Shown when the search response is unsuccessful or has no body.
     */
    private fun onParkingLocationsSearchFailure() {
        dialogHelper?.showErrorMessageDialog(R.string.dialog_title_network_error, getString(R.string.parking_search_failure), true)
    }

    /**
     * Dismisses progress, then shows a dialog with only an OK button under TAG_GATE_OPEN_DIALOG;
     * fragmentManager!! requires the fragment to be attached.
     */
    private fun showGateOpenSuccessDialog() {
        dialogHelper?.dismissProgress()
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_open_gate_open_success_title,
                getString(R.string.reservation_open_gate_open_success_body), getString(R.string.ok),
                null, null, true)
        fragment.show(fragmentManager!!, TAG_GATE_OPEN_DIALOG)
    }

    /**
     * Uses the same tag and layout as the success dialog, with failure texts.
     */
    private fun showGateOpenFailureDialog() {
        dialogHelper?.dismissProgress()
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_open_gate_open_failure_title,
                getString(R.string.reservation_open_gate_open_failure_body), getString(R.string.ok),
                null, null, true)
        fragment.show(fragmentManager!!, TAG_GATE_OPEN_DIALOG)
    }

    /**
     * A SocketTimeoutException gets the timeout message; any other Throwable gets the general
     * network message.
     */
    private fun onNetworkError(t: Throwable) {
        val message: String = when (t) {
            is SocketTimeoutException -> resources.getString(R.string.error_timeout)
            else -> resources.getString(R.string.dialog_network_error_message)
        }
        dialogHelper?.showErrorMessageDialog(R.string.dialog_network_error_title, message, false)
    }

    /**
     * With a known user location, directions start at once. Otherwise the checks run in this
     * order: permission denied for good leads to the settings explanation, permission missing
     * leads to the runtime request, and location services off lead to the settings dialog. Each
     * path may mark navigation as pending.
     */
    private fun onStartNavigationClicked() {
        val lastUserLocation = get<GoogleApiClientHelper>().lastUserLocation
        if (lastUserLocation != null) {
            startNavigateGoogleMap(lastUserLocation)
        } else {
            context?.apply {
                if (hasLocationPermissionsBeenDeniedForever()) {
                    showPermissionExplanationDialog()

                    // Navigation is marked pending so onResume opens the destination-only map
                    // intent.
                    isNeedNavigateToParking = true
                } else if (!PermissionUtils.hasLocationPermissions(this)) {
                    requestLocationPermissions()

                    // The pending mark is set only when location services are already on;
                    // otherwise onResume shows the location-disabled dialog after the permission
                    // result.
                    if (DeviceUtils.isLocationEnabled(this))
                        isNeedNavigateToParking = true
                } else if (!DeviceUtils.isLocationEnabled(this)) {
                    showLocationDisabledDialog()

                    // Permission is granted on this branch, so navigation is always marked pending
                    // here.
                    if (PermissionUtils.hasLocationPermissions(this)) {
                        isNeedNavigateToParking = true
                    }
                }
            }
        }
    }

    /**
     * Builds a route from the user's location to the parking location; it does nothing when the
     * reservation, its location or its geolocation is missing, and the location name must be
     * non-null.
     */
    private fun startNavigateGoogleMap(userLocation: Location) {
        val startLatitude = userLocation.latitude
        val startLongitude = userLocation.longitude
        val startName = getString(R.string.reservation_start_navigation_from_text)

        if (parkingReservation != null && parkingReservation!!.parkingPop != null && parkingReservation!!.parkingPop!!.geolocation != null) {
            val endLatitude = parkingReservation!!.parkingPop!!.geolocation!!.latitude
            val endLongitude = parkingReservation!!.parkingPop!!.geolocation!!.longitude
            val endName = parkingReservation!!.parkingPop!!.name!!

            val uri = MapUtils.newGoogleMapsNavigationIntent(
                    startLatitude, startLongitude, startName,
                    endLatitude, endLongitude, endName)
            // startActivity throws ActivityNotFoundException when no installed app can handle the
            // intent, and the catch turns that into a short toast.
            try {
                startActivity(uri)
            } catch (e: ActivityNotFoundException) {
                /*
                 * No app can handle the navigation intent,
                 * so we will just display a quick message here.
                 */
                Toast.makeText(context, R.string.error_intent_not_handled, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Maps request codes to dialogs. Codes without a case here, such as
     * REQUEST_CODE_LOCATION_PERMISSION_DISABLED or REQUEST_CODE_REQUEST_PERMISSIONS, show nothing.
     */
    private fun showAlertDialog(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_CONFIRM_CANCELLATION -> showConfirmCancelReservationDialog()
            REQUEST_CODE_LOCATION_DISABLED -> showLocationDisabledDialog()
            REQUEST_CODE_RESERVATION_CANCELLED -> showCancelReservationSuccessDialog()
            REQUEST_CODE_RESERVATION_NOT_CHANGED -> showReservationNotChangedDialog()
            REQUEST_CODE_RESERVATION_EXTEND_NOT_AVAILABLE -> showExtensionNotAvailableDialog()
            REQUEST_CODE_RESERVATION_CHANGE_NOT_AVAILABLE -> showChangeReservationUnavailableDialog()
            REQUEST_CODE_RESERVATION_EXTENDED -> showExtensionCancelledDialog()
            REQUEST_CODE_RESERVATION_CHANGED -> showChangeCancelledDialog()
        }
    }

    /**
     * An OK-only dialog; being targeted with its own code lets onResume re-target it after
     * recreation.
     */
    private fun showExtensionNotAvailableDialog() {
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_error_extend_not_available_title,
                getString(R.string.reservation_error_extend_or_change_not_available_body),
                getString(R.string.ok),
                null, null, true)
        fragment.setTargetFragment(this@ParkingReservationFragment, REQUEST_CODE_RESERVATION_EXTEND_NOT_AVAILABLE)
        fragmentManager?.let { fragment.show(it, TAG_RESERVATION_EXTENDED_NOT_AVAILABLE_DIALOG) }
    }

    /**
     * Shown when the change picker is cancelled or dismissed at its start date; it reports back
     * with REQUEST_CODE_RESERVATION_CHANGE_CANCELLED, for which onActivityResult has no action.
     */
    private fun showChangeCancelledDialog() {
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_error_change_canceled_title,
                getString(R.string.reservation_error_not_changed_body),
                getString(R.string.done), null, null, true)
        fragment.setTargetFragment(this, REQUEST_CODE_RESERVATION_CHANGE_CANCELLED)
        fragmentManager?.let { fragment.show(it, TAG_RESERVATION_CHANGE_CANCELLED_DIALOG) }
    }

    /**
     * The extension counterpart of showChangeCancelledDialog, reporting back with
     * REQUEST_CODE_RESERVATION_EXTENSION_CANCELLED.
     */
    private fun showExtensionCancelledDialog() {
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_error_extend_canceled_title,
                getString(R.string.reservation_error_not_changed_body),
                getString(R.string.done), null, null, true)
        fragment.setTargetFragment(this, REQUEST_CODE_RESERVATION_EXTENSION_CANCELLED)
        fragmentManager?.let { fragment.show(it, TAG_RESERVATION_EXTENSION_CANCELLED_DIALOG) }
    }

    /**
     * Same dialog as the no-argument version, but a positive click starts the given intent for a
     * result with the given request code.
     */
    private fun showExtensionNotAvailableDialog(intent: Intent, requestCode: Int) {
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_error_extend_not_available_title,
                getString(R.string.reservation_error_extend_or_change_not_available_body),
                getString(R.string.ok),
                null, null, true)
        fragment.setOnClickListener(DialogInterface.OnClickListener { _, which -> if (which == DialogInterface.BUTTON_POSITIVE) startActivityForResult(intent, requestCode) })
        fragment.setTargetFragment(this@ParkingReservationFragment, REQUEST_CODE_RESERVATION_EXTEND_NOT_AVAILABLE)
        fragmentManager?.let { fragment.show(it, TAG_RESERVATION_EXTENDED_NOT_AVAILABLE_DIALOG) }
    }

    /**
     * Shown when the chosen start and end equal the current ones, so no search request is sent.
     */
    private fun showReservationNotChangedDialog() {
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_error_not_changed_title,
                getString(R.string.reservation_error_not_changed_start_end_time_body),
                getString(R.string.ok), null, null, true)
        fragment.setTargetFragment(this, REQUEST_CODE_RESERVATION_NOT_CHANGED)
        fragmentManager?.let { fragment.show(it, TAG_RESERVATION_NOT_CHANGED_DIALOG) }
    }

    /**
     * Its result, REQUEST_CODE_RESERVATION_CANCELLED, makes onActivityResult finish the activity.
     */
    private fun showCancelReservationSuccessDialog() {
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_cancel_reservation_dialog_title,
                getString(R.string.reservation_cancel_reservation_dialog_body),
                getString(R.string.done), null, null, true)
        fragment.setTargetFragment(this, REQUEST_CODE_RESERVATION_CANCELLED)
        fragmentManager?.let { fragment.show(it, TAG_RESERVATION_CANCELLED_DIALOG) }
    }

    /**
     * Has Confirm and Cancel buttons; a RESULT_OK result with this code sends the delete request.
     */
    private fun showConfirmCancelReservationDialog() {
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_confirm_cancellation_dialog_title,
                getString(R.string.reservation_confirm_cancellation_dialog_body), getString(R.string.confirm),
                null, getString(R.string.cancel), true)
        fragment.setTargetFragment(this, REQUEST_CODE_CONFIRM_CANCELLATION)
        fragmentManager?.let { fragment.show(it, TAG_CONFIRM_CANCELLATION_DIALOG) }
    }

    /**
     * A RESULT_OK result with this code opens the system location settings, and directions resume
     * in onResume.
     */
    private fun showLocationDisabledDialog() {
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_navigation_location_disabled_title,
                getString(R.string.reservation_navigation_location_disabled_message),
                getString(R.string.reservation_navigation_location_disabled_go_to_settings),
                null, getString(R.string.later), true)
        fragment.setTargetFragment(this, REQUEST_CODE_LOCATION_DISABLED)
        fragmentManager?.let { fragment.show(it, TAG_LOCATIONS_DISABLED_DIALOG) }
    }

    /**
     * Leads to the app settings screen, because the system will no longer show the runtime
     * permission dialog.
     */
    private fun showPermissionExplanationDialog() {
        val fragment = AlertDialogFragment.newInstance(
                R.string.reservation_navigation_location_permission_disabled_title,
                getString(R.string.reservation_navigation_location_permission_disabled_message),
                getString(R.string.reservation_navigation_location_permission_disabled_go_to_settings),
                null, getString(R.string.cancel), true)
        fragment.setTargetFragment(this, REQUEST_CODE_LOCATION_PERMISSION_DISABLED)
        fragmentManager?.let { fragment.show(it, TAG_LOCATIONS_PERMISSIONS_DISABLED_DIALOG) }
    }

    /**
     * The flag must be set before the request, since onResume runs again when the system dialog
     * closes and reads it.
     */
    private fun requestLocationPermissions() {
        isRequestingLocationPermission = true
        requestPermissions(getLocationPermissions(), REQUEST_CODE_REQUEST_PERMISSIONS)
    }

    /**
     * Returns true when neither permission is granted and the system gives no rationale for either
     * one.
     */
    private fun hasLocationPermissionsBeenDeniedForever(): Boolean {
        /*
         * When users check Don't ask again and deny permissions,
         * we won't be able to request again so that we need to update users
         * via Settings.
         */
        return !PermissionUtils.hasLocationPermissions(context!!)
                && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * One instance is attached to each picker; extendReservation and requestCode tell the two
     * flows apart in titles, in the search callback and when a picker is cancelled.
     */
    private inner class DateTimeRangeSelectedListener(internal var extendReservation: Boolean, internal var requestCode: Int) : DateTimeRangePickerHelper.OnDateTimeRangeSelectedListener {

        /**
         * Only the change flow shows start date and start time titles; the extension flow has no
         * start step to title.
         */
        override fun getStartTitleProvider(): DateTimeRangePickerHelper.StartDialogTitleProvider? =
            if (requestCode == REQUEST_CODE_RESERVATION_CHANGED) {
                object : DateTimeRangePickerHelper.StartDialogTitleProvider {
                    override val startDateTitleId: Int
                        get() = R.string.parking_time_picker_changing_start_date_title
                    override val startTimeTitleId: Int
                        get() = R.string.parking_time_picker_changing_start_time_title
                }
            } else {
                /*
                 * No start titles when extending a reservation
                 */
                null
            }

        /**
         * Both flows have an end step, each with its own end date and end time titles.
         */
        override fun getEndTitleProvider(): DateTimeRangePickerHelper.EndDialogTitleProvider? =
            if (requestCode == REQUEST_CODE_RESERVATION_CHANGED) {
                object : DateTimeRangePickerHelper.EndDialogTitleProvider {
                    override val endDateTitleId: Int
                        get() = R.string.parking_time_picker_changing_end_date_title
                    override val endTimeTitleId: Int
                        get() = R.string.parking_time_picker_changing_end_time_title
                }
            } else {
                object : DateTimeRangePickerHelper.EndDialogTitleProvider {
                    override val endDateTitleId: Int
                        get() = R.string.parking_time_picker_extension_end_date_title
                    override val endTimeTitleId: Int
                        get() = R.string.parking_time_picker_extension_end_time_title
                }
            }

        /**
         * Searches parking availability around the reserved location for the chosen times, unless
         * those times equal the current ones; the result goes to GetParkingPopsCallback and then
         * to onParkingLocationsFound.
         */
        override fun onDateTimeRangeSelected(startTimestampInMillis: Long, durationInMillis: Long) {
            val radiusInMeters = resources.getInteger(R.integer.parking_default_search_radius)

            /*
             * The search radius is SEARCH_RADIUS_MULTIPLIER times the default radius,
             * converted from meters to kilometers.
             */
            val rangeInKilometer = Math.round(((SEARCH_RADIUS_MULTIPLIER * radiusInMeters) / 1000).toDouble()).toInt()

            // The search is centred on the reservation's own parking location; without one, the
            // method returns and nothing is shown.
            val userLocation = parkingReservation?.parkingPop?.geolocation ?: return

            val latitude = userLocation.latitude
            val longitude = userLocation.longitude

            // The end is computed from the adjusted start plus the chosen duration, so the length
            // stays as picked; for example, a start moved by 5 minutes moves the end by 5 minutes
            // too.
            val startTimestamp = ParkingUtils.getSafeStartTime(context!!, startTimestampInMillis)
            val startTime = TimeUtils.convertMillisToTimestamp(startTimestamp)

            val endTimestampMillis = startTimestamp + durationInMillis
            val endTime = TimeUtils.convertMillisToTimestamp(endTimestampMillis)

            /*
             * When the selected times equal the current ones we don't show
             * loading dialog and notify users that the reservation was not changed.
             */
            if (startTimestamp == parkingReservation!!.getStartTimestamp() && endTimestampMillis == parkingReservation!!.getEndTimestamp()) {
                showAlertDialog(REQUEST_CODE_RESERVATION_NOT_CHANGED)
                return
            }

            dialogHelper?.showProgress(R.string.loading)

            // Throws if the fragment has lost its context while the picker was open.
            val maxResults = context?.resources?.getInteger(R.integer.parking_default_max_availability_results)!!

            // The callback carries the flow flag and request code through to
            // onParkingLocationsFound.
            get<MojioClient>().parkingApi?.getParkingPops(latitude, longitude, rangeInKilometer, startTime, endTime, maxResults)?.enqueue(GetParkingPopsCallback(this@ParkingReservationFragment, extendReservation, requestCode))
        }

        /**
         * Shows the change-cancelled or extension-cancelled dialog, chosen by this listener's
         * request code.
         */
        override fun onStartDateCancelled() {
            showAlertDialog(requestCode)
        }
    }

    /*
     * Shows the upcoming reservation loaded from the server.
     */
    private class GetUpcomingParkingReservationCallback(parent: ParkingReservationFragment) : LoggingCallback<UpcomingParkingReservation>(parent.context, parent.TAG) {
        /**
         * A weak reference, so a pending call does not keep the fragment alive; if the fragment is
         * gone, the response is dropped.
         */
        private val parentRef: WeakReference<ParkingReservationFragment> = WeakReference(parent)

        /**
         * Only a successful response is applied; its body goes to onParkingReservationLoaded even
         * when it is null.
         */
        override fun onCallbackResponse(call: Call<UpcomingParkingReservation>, response: Response<UpcomingParkingReservation>) {
            parentRef.get()
                    ?.takeIf { response.isSuccessful }
                    ?.apply {
                        onParkingReservationLoaded(response.body())
                        reservationInfoPresenter!!.scrollToTop()
                    }
        }

        /**
         * Failures map to the timeout or the general network message.
         */
        override fun onCallbackFailure(call: Call<UpcomingParkingReservation>, t: Throwable) {
            parentRef.get()?.apply { onNetworkError(t) }
        }
    }

    /**
     * A successful delete refreshes the stored upcoming list and shows the cancelled dialog; any
     * other response shows a network error. Both branches dismiss the progress dialog.
     */
    private class DeleteParkingReservationCallback(parent: ParkingReservationFragment) : LoggingCallback<Void>(parent.context, parent.TAG) {
        private val parentRef: WeakReference<ParkingReservationFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<Void>, response: Response<Void>) {
            parentRef.get()?.takeIf { response.isSuccessful }?.apply {
                dialogHelper?.dismissProgress()

                refreshUpcomingReservations()
                showAlertDialog(REQUEST_CODE_RESERVATION_CANCELLED)
            }
            // The weak reference is read again here; because the success branch used the opposite
            // check, only one of the two branches runs for any response.
            parentRef.get()?.takeIf { !response.isSuccessful }?.apply {
                dialogHelper?.dismissProgress()
                dialogHelper?.showErrorMessageDialog(R.string.dialog_network_error_title, getString(R.string.dialog_network_error_message), false)
            }
        }

        /**
         * Dismisses progress before showing the error message, unlike the other callbacks' failure
         * paths.
         */
        override fun onCallbackFailure(call: Call<Void>, t: Throwable) {
            parentRef.get()?.apply {
                dialogHelper?.dismissProgress()
                onNetworkError(t)
            }
        }
    }

    /**
     * Acts only while the fragment is resumed; a response that arrives while it is paused or gone
     * is ignored.
     */
    private class GetParkingPopsCallback(parent: ParkingReservationFragment, private val extendReservation: Boolean, private val requestCode: Int) : LoggingCallback<DataResponse<ParkingPop>>(parent.context, parent.TAG) {
        private val parentRef: WeakReference<ParkingReservationFragment> = WeakReference(parent)

        override fun onCallbackResponse(call: Call<DataResponse<ParkingPop>>, response: Response<DataResponse<ParkingPop>>) {
            parentRef.get()
                    ?.takeIf { it.isResumed }
                    ?.apply {
                        if (response.isSuccessful && response.body() != null) {
                            // The body's data list goes to onParkingLocationsFound, where an empty
                            // list has its own handling.
                            onParkingLocationsFound(response.body()!!.data, extendReservation, requestCode)
                        } else {
                            onParkingLocationsSearchFailure()
                        }
                    }
        }

        /**
         * A network failure shows an error message but does not dismiss the progress dialog here.
         */
        override fun onCallbackFailure(call: Call<DataResponse<ParkingPop>>, t: Throwable) {
            parentRef.get()?.apply { onNetworkError(t) }
        }
    }

    /**
     * Request codes 0 to 11 are all distinct, so each dialog or picker result maps to a single
     * branch in onActivityResult and showAlertDialog.
     */
    companion object {
        const val REQUEST_CODE_LOCATION_DISABLED = 0
        const val REQUEST_CODE_REQUEST_PERMISSIONS = 1
        const val REQUEST_CODE_LOCATION_PERMISSION_DISABLED = 2

        const val REQUEST_CODE_CONFIRM_CANCELLATION = 3
        const val REQUEST_CODE_RESERVATION_CANCELLED = 4

        const val REQUEST_CODE_RESERVATION_CHANGED = 5
        const val REQUEST_CODE_RESERVATION_EXTENDED = 6
        const val REQUEST_CODE_RESERVATION_EXTEND_NOT_AVAILABLE = 7
        const val REQUEST_CODE_RESERVATION_NOT_CHANGED = 8
        const val REQUEST_CODE_RESERVATION_CHANGE_NOT_AVAILABLE = 9
        const val REQUEST_CODE_RESERVATION_EXTENSION_CANCELLED = 10
        const val REQUEST_CODE_RESERVATION_CHANGE_CANCELLED = 11

        /**
         * Multiplies the default search radius before it is converted to kilometres in
         * onDateTimeRangeSelected.
         */
        private const val SEARCH_RADIUS_MULTIPLIER = 10

        /**
         * Bundle keys for the three flags written in onSaveInstanceState and read in onCreate.
         */
        private const val EXTRA_UPDATING_LOCATION_PERMISSION = "EXTRA_UPDATING_LOCATION_PERMISSION"
        private const val EXTRA_UPDATING_PERMISSION = "EXTRA_UPDATING_PERMISSION"
        private const val EXTRA_REQUESTING_PERMISSION = "EXTRA_REQUESTING_PERMISSION"

        private const val TAG_LOCATIONS_PERMISSIONS_DISABLED_DIALOG = "TAG_LOCATIONS_PERMISSIONS_DISABLED_DIALOG"
        private const val TAG_LOCATIONS_DISABLED_DIALOG = "TAG_LOCATIONS_DISABLED_DIALOG"
        private const val TAG_RESERVATION_EXTENDED_NOT_AVAILABLE_DIALOG = "TAG_RESERVATION_EXTENDED_NOT_AVAILABLE_DIALOG"
        private const val TAG_RESERVATION_CHANGE_NOT_AVAILABLE_DIALOG = "TAG_RESERVATION_CHANGE_NOT_AVAILABLE_DIALOG"
        private const val TAG_RESERVATION_NOT_CHANGED_DIALOG = "TAG_RESERVATION_NOT_CHANGED_DIALOG"

        private const val TAG_RESERVATION_EXTENSION_CANCELLED_DIALOG = "TAG_RESERVATION_EXTENSION_CANCELLED_DIALOG"
        private const val TAG_RESERVATION_CHANGE_CANCELLED_DIALOG = "TAG_RESERVATION_CHANGE_CANCELLED_DIALOG"

        /**
         * Loader ids are scoped to this fragment's LoaderManager, so reusing 0 here does not clash
         * with the request codes.
         */
        private const val LOADER_ID_UPCOMING_RESERVATION = 0
        private const val LOADER_ID_PAST_RESERVATION = 1

        /**
         * Argument keys shared by newArguments and onCreate; a rename must be made in both places.
         */
        private const val BUNDLE_KEY_RESERVATION_ID = "BUNDLE_KEY_RESERVATION_ID"
        private const val BUNDLE_KEY_ORIGINAL_START_TIMESTAMP = "BUNDLE_KEY_ORIGINAL_START_TIMESTAMP"
        private const val BUNDLE_KEY_ORIGINAL_END_TIMESTAMP = "BUNDLE_KEY_ORIGINAL_END_TIMESTAMP"

        private const val TAG_CONFIRM_CANCELLATION_DIALOG = "TAG_CONFIRM_CANCELLATION_DIALOG"
        private const val TAG_RESERVATION_CANCELLED_DIALOG = "TAG_RESERVATION_CANCELLED_DIALOG"

        private val TAG = ParkingReservationFragment::class.java.simpleName

        private const val TAG_GATE_OPEN_DIALOG = "TAG_GATE_OPEN_DIALOG"

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_LICENSE_PLATE = "ARG_LICENSE_PLATE"

        /**
         * Vehicle id and license plate may be null; onCreate reads them back, and they are only
         * forwarded to the payment screen.
         */
        fun newArguments(reservationId: String, originalStartTimestamp: Long, originalEndTimestamp: Long, vehicleId: String?, licensePlate: String?): Bundle {
            return Bundle().apply {
                putString(BUNDLE_KEY_RESERVATION_ID, reservationId)
                putLong(BUNDLE_KEY_ORIGINAL_START_TIMESTAMP, originalStartTimestamp)
                putLong(BUNDLE_KEY_ORIGINAL_END_TIMESTAMP, originalEndTimestamp)
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_LICENSE_PLATE, licensePlate)
            }
        }

        /**
         * Creates the fragment with its arguments already set, so onCreate finds the reservation
         * id and timestamps.
         */
        fun newInstance(reservationId: String, originalStartTimestamp: Long, originalEndTimestamp: Long, vehicleId: String?, licensePlate: String?): ParkingReservationFragment {
            return ParkingReservationFragment().apply {
                arguments = newArguments(reservationId, originalStartTimestamp, originalEndTimestamp, vehicleId, licensePlate)
            }
        }
    }
}
