/*
 * Runs the app's startup sequence from the splash screen. It checks Google Play Services, fetches
 * the signed-in user, registers a push observer and makes sure the user has a verified phone. It
 * then loads vehicles, Mojios and user storage and hands them to the hosting SplashActivity. Each
 * network step starts in syncData with a request code, and the success callbacks call syncData
 * with the next code, so the order is user, push observer, vehicles, Mojios, storage, and then an
 * optional roadside-terms or show-on-map storage write. Login, phone and SMS screens are started
 * for a result under exitLock; onActivityResult releases the lock and the next onResume restarts
 * the chain.
 */
package io.moj.mobile.android.motion.ui.splash

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson

import io.moj.java.sdk.MojioRestApi
import io.moj.java.sdk.MojioStorageApi
import io.moj.java.sdk.Query
import io.moj.java.sdk.Resource
import io.moj.java.sdk.auth.AuthInterceptor
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.push.Observer
import io.moj.java.sdk.model.push.Timing
import io.moj.java.sdk.model.push.Transport
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.StorageEntry
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetMojiosCallback
import io.moj.mobile.android.motion.data.callback.GetStorageCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UpdateObserverCallback
import io.moj.mobile.android.motion.data.callback.UpdateStorageCallback
import io.moj.mobile.android.motion.data.helper.StorageHelper
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.VehiclesStorageUtils
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.task.LogoutTask
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.login.LoginActivity
import io.moj.mobile.android.motion.ui.phone.AddUpdatePhoneActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.sms.SmsVerificationActivity
import io.moj.mobile.android.motion.util.ShowOnMapUtils
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.view.applyAttributeColor

import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicBoolean

import org.koin.android.ext.android.getKoin

import retrofit2.Call
import retrofit2.Response

/**
 * Acts as the listener for every API callback it creates, passing itself in, so all results come
 * back to this single fragment instance.
 */
class SplashFragment : BaseFragment(), SplashFragmentGetUserCallback.Listener,
    GetMojiosCallback.Listener, GetVehiclesCallback.Listener,
    GetStorageCallback.Listener, UpdateStorageCallback.Listener,
    UpdateObserverCallback.Listener {

    /**
     * Assigned in onCreateView; because it is lateinit, reading it before the view exists throws.
     */
    internal lateinit var root: View
    private var progressBar: ProgressBar? = null
    private var linearPoweredByMojio: LinearLayout? = null
    /**
     * Set only by onApiGetUserSuccess; the later steps dereference it with !!, so they must run
     * after a successful user fetch.
     */
    internal var user: User? = null
    /**
     * Keeps the push-registration toast to one per fragment instance, even though both the
     * missing-token path and the observer error path can request it across repeated resumes.
     */
    private var didShowPushRegistrationError: Boolean = false
    /**
     * Becomes true only when the phone or SMS screen returns RESULT_OK, and is forwarded to
     * SplashActivity in finalizeInit.
     */
    private var firstLogin: Boolean = false

    private var roadsideAssistanceTosAcceptance: Boolean? = null // RA terms acceptance from login or the RA screen
    /**
     * Filled by the vehicles and Mojios success callbacks, which clear these lists first so a
     * rerun of the chain on resume does not append duplicates.
     */
    private val vehicleList: MutableList<Vehicle> = ArrayList()
    private val mojioList: MutableList<Mojio> = ArrayList()
    /**
     * Carries the computed show-on-map state from onApiGetStorageSuccess to the storage write in
     * syncData, where it is serialized with Gson.
     */
    private var showOnMapToBeSaved: VehiclesStorage? = null
    private val exitLock = AtomicBoolean() // Protection against possible parallel initializations

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_splash, container, false)
        progressBar = root.findViewById(R.id.progress)
        linearPoweredByMojio = root.findViewById(R.id.linear_powered_by_mojio)
        // The !! relies on the layout containing R.id.progress; the bar is tinted from the theme
        // attribute rather than a fixed color.
        progressBar!!.applyAttributeColor(requireContext(), R.attr.welcomeForegroundColor)
        // INVISIBLE rather than GONE keeps the branding's space, so the rest of the layout does
        // not shift when the flag is off.
        linearPoweredByMojio!!.visibility =
            if (resources.getBoolean(R.bool.splash_powered_by_enabled)) View.VISIBLE else View.INVISIBLE
        return root
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the login, phone or roadside screens, so
        // the chain restarts from the user fetch each time.
        initialize()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult()")
        when (requestCode) {
            REQUEST_CODE_LOGIN -> {
                // A cancelled login finishes the activity, but the code below still reads the
                // roadside extra and releases the lock.
                if (resultCode != Activity.RESULT_OK) {
                    requireActivity().finish() // Halt app
                }

                if (data != null) {
                    // Recording acceptance from login lets onApiGetStorageSuccess write it
                    // straight to storage instead of opening the roadside screen.
                    if (data.hasExtra("RESULT_KEY_RA_ACCEPTANCE")) {
                        roadsideAssistanceTosAcceptance = data.getBooleanExtra(
                            "RESULT_KEY_RA_ACCEPTANCE", false
                        )
                    }
                }
                // Android delivers onActivityResult before onResume, so releasing here lets the
                // rerun of initialize take the lock again.
                unlock() // Allow further initailization
            }

            // Reached when the non-resolvable Play Services dialog, which targets this fragment
            // with this code, is dismissed.
            REQUEST_CODE_NO_PLAY_SERVICES -> requireActivity().finish() // Quit the application

            REQUEST_CODE_SMS_VERIFICATION -> {
                // Quit the application unless the phone step succeeded
                if (resultCode == Activity.RESULT_OK) {
                    firstLogin = true
                } else requireActivity().finish()

                unlock() // Allow further initailization
            }

            REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS -> {
                // Any result other than RESULT_OK, including a back press, yields false, and that
                // value is sent just as an acceptance would be.
                roadsideAssistanceTosAcceptance = resultCode == Activity.RESULT_OK
                // The roadside screen is not opened under the exit lock, so no unlock is needed
                // here.
                syncData(REQUEST_CODE_API_UPDATE_RA_TOS)
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            // Code 1 also serves as the get-user API code: it is passed to
            // SplashFragmentGetUserCallback and checked in onRetryRequest and onApiSyncError.
            REQUEST_CODE_UPDATE_PLAY_SERVICES -> {
                Log.d(TAG, "Getting user from server...")
                getApp()?.apply {
                    // Results arrive in onApiGetUserSuccess, onApiGetUserError or
                    // onApiGetUserFailure.
                    getKoin().get<MojioClient>().rest()?.getUser()
                        ?.enqueue(
                            DataPersistingCallback.wrap(
                                this, SplashFragmentGetUserCallback(this@SplashFragment, this@SplashFragment, requestCode, true, Event.SPLASH_GET_USER_TIMEOUT)
                            )
                        )
                }
            }

            REQUEST_CODE_API_UPDATE_NOTIFICATION_TOKEN_MOJIO -> {
                Log.d(TAG, "Updating notification token...")
                val context = context
                if (context != null) {
                    // Without an FCM instance id, no observer is sent and startup continues
                    // directly to startAppWithUser.
                    if (Preference.FCM_INSTANCE_ID.getValue(context) != null) {

                        val transport =
                            Transport.forAndroid(Preference.FCM_INSTANCE_ID.getValue(context))
                        // The same KEY_OBSERVER_ACTIVITIES string is used as the builder key and
                        // as the updateObserver key, so both must stay equal.
                        val observer = Observer.Builder(KEY_OBSERVER_ACTIVITIES)
                            .type(Observer.Type.ACTIVITY)
                            .transport(transport)
                            .timing(Timing.EDGE)
                            .throttle(0, 0, 0, 0)
                            .build()

                        // Both onUpdateObserverSuccess and onUpdateObserverError continue to
                        // startAppWithUser, so a push-registration problem never stops startup; it
                        // only shows the one-time toast.
                        getKoin().get<MojioClient>().push().updateObserver(
                            Resource.ACTIVITIES.path,
                            KEY_OBSERVER_ACTIVITIES,
                            observer
                        ).enqueue(
                            UpdateObserverCallback(
                                this,
                                REQUEST_CODE_API_UPDATE_NOTIFICATION_TOKEN_MOJIO,
                                true,
                                Event.SPLASH_UPDATE_OBSERVER_TIMEOUT
                            )
                        )
                    } else {
                        // No FCM token available, so no push observer can be registered
                        showPushRegistrationError()
                        startAppWithUser(user!!)
                    }

                }
            }

            REQUEST_CODE_API_GET_MOJIOS -> {
                Log.d(TAG, "Getting Mojios from server...")
                getApp()?.apply {
                    // Fetches at most the resource-configured count of Mojios, ordered by
                    // CreatedOn; success moves on to the storage read.
                    getKoin().get<MojioRestApi>()
                        .getMojios(Query()
                            .top(resources.getInteger(R.integer.update_service_mojios_to_sync))
                            .orderBy("CreatedOn"))
                        .enqueue(
                            DataPersistingCallback.wrap(
                                this, GetMojiosCallback(this@SplashFragment, requestCode, true, Event.SPLASH_GET_MOJIOS_TIMEOUT)
                            ).withDelete(Mojio::class.java)
                        )
                }
            }

            REQUEST_CODE_API_GET_VEHICLES -> {
                Log.d(TAG, "Getting vehicles from server...")
                getApp()?.apply {
                    // This is the first data step after the phone check; its success triggers the
                    // Mojios fetch.
                    getKoin().get<MojioRestApi>()
                        .getVehicles(Query()
                            .top(resources.getInteger(R.integer.update_service_vehicles_to_sync))
                            .orderBy("CreatedOn"))
                        .enqueue(GetVehiclesDataPersistingCallback(
                            context, this, GetVehiclesCallback(
                                this@SplashFragment,
                                requestCode,
                                true, Event.SPLASH_GET_VEHICLES_TIMEOUT
                            )
                        ))
                }
            }

            REQUEST_CODE_API_GET_STORAGE -> {
                Log.d(TAG, "Getting storage from server...")
                getApp()?.apply {
                    // Reads the user-scoped storage by user id; a 404 here is turned into empty
                    // storage by onApiSyncError.
                    getKoin().get<MojioStorageApi>().getStorage(Resource.USER.path,
                        this@SplashFragment.user!!.id).enqueue(
                        DataPersistingCallback.wrap(
                            this, GetStorageCallback(
                                this@SplashFragment,
                                requestCode,
                                true
                            )
                        ).withDelete(Storage::class.java)
                    )
                }
            }

            REQUEST_CODE_API_UPDATE_SHOW_ON_MAP_STORAGE -> {
                Log.d(TAG, "Updating show-on-map storage from server...")

                // Serialized before the request is made, so showOnMapToBeSaved must already have
                // been set by onApiGetStorageSuccess.
                val value = getKoin().get<Gson>().toJson(showOnMapToBeSaved)

                getApp()?.apply {
                    // The "Motion.Vehicles" key is passed both to the request and to the
                    // persisting callback; keep the two literals in sync.
                    getKoin().get<MojioClient>().storage()
                        .updateStorage(Resource.USER.path,
                            this@SplashFragment.user!!.id,
                            "Motion.Vehicles",
                            value
                        )
                        .enqueue(
                            StorageUpdateDataPersistingCallback(
                                this,
                                "Motion.Vehicles",
                                UpdateStorageCallback(
                                    this@SplashFragment,
                                    requestCode,
                                    true
                                )
                            )
                        )
                }
            }

            REQUEST_CODE_API_UPDATE_RA_TOS -> {
                // Precondition: the acceptance must already be recorded, from login or the
                // roadside screen; with null, nothing is sent and no callback fires.
                if (roadsideAssistanceTosAcceptance != null) {
                    val value = roadsideAssistanceTosAcceptance!!
                    getApp()?.apply {
                        // On success, onUpdateStorageSuccess re-reads storage. That read now finds
                        // the key and proceeds to the show-on-map step.
                        StorageHelper.updateTosStatus(this, getString(R.string.roadside_assistance_terms_acceptance_key), value, UpdateStorageCallback(
                            this@SplashFragment,
                            requestCode,
                            true
                        ))
                    }
                }

            }

            else -> {
            }
        }
    }

    // region Cancel / Retry Handling
    override fun onCancelRequest() {
        // Cancelling a generic request closes the splash activity entirely.
        super.onCancelRequest()
        progressBar!!.visibility = View.GONE
        activity?.finish()
    }

    override fun onCancelRequest(requestCodes: HashSet<Int>) {
        super.onCancelRequest()
        progressBar!!.visibility = View.GONE
        // Cancelling specific requests logs out instead; LogoutCallback then reopens login if the
        // fragment is still resumed.
        getApp()!!.logout(LogoutCallback(this))
    }

    override fun onRetryRequest(requestCodes: HashSet<Int>) {
        // For the user-fetch code, retrying means going to the login screen rather than fetching
        // again.
        if (requestCodes.contains(REQUEST_CODE_UPDATE_PLAY_SERVICES)) {
            startAppWithoutUser()
        } else super.onRetryRequest(requestCodes)
    }
    // endregion

    override fun onApiGetUserSuccess(user: User?) {
        // A null user is handled like an unauthenticated session: the app goes to login without a
        // dialog.
        if (user != null) {
            // isAdded is checked because requireContext throws when the fragment is detached.
            if (isAdded && resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
                Event.APP_REFRESH_USER_EVENT.track(requireContext())
            }
            this.user = user
            // The next step in the chain is the push observer registration.
            syncData(REQUEST_CODE_API_UPDATE_NOTIFICATION_TOKEN_MOJIO)
        } else {
            onAuthenticationFailure(false)
        }
    }

    override fun onApiGetUserError(call: Call<User>, response: Response<User>?) {
        val context = context
        if (context != null) {
            // Example: a stored primary user whose token now gets 401 sees the session-expired
            // dialog. A 500, or a 401 with no stored user, goes straight to login.
            onAuthenticationFailure(response != null
                    && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && Preference.PRIMARY_USER.getValue(context) != null)
        }
    }

    override fun onApiGetUserFailure(call: Call<User>, t: Throwable) {
        val context = context
        if (context != null) {
            // A transport failure only produces a toast, and only when SHOW_DEBUG_INFO is on.
            if (Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) {
                // A missing access token gets no debug toast
                if (t?.cause?.message != AuthInterceptor.NO_ACCESS_TOKEN_MSG) {
                    Toast.makeText(context, t?.localizedMessage ?: "Unknown error", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onUpdateObserverSuccess() {
        startAppWithUser(user!!)
    }

    override fun onUpdateObserverError(call: Call<Observer>?, response: Response<Observer>?) {
        showPushRegistrationError()
        startAppWithUser(user!!)
    }

    override fun onApiGetMojiosSuccess(mojios: List<Mojio>?) {
        // A null context means the fragment is detached; the chain stops here.
        if (context == null) return
        Log.d(TAG, "Successfully retrieved Mojios from server.")
        // Whatever list arrives replaces the previous one; null leaves it empty.
        mojioList.clear()
        if (mojios != null) {
            mojioList.addAll(mojios)
        }
        syncData(REQUEST_CODE_API_GET_STORAGE)
    }

    override fun onApiGetMojiosError(call: Call<ListResponse<Mojio>>, response: Response<ListResponse<Mojio>>?) {
        onApiSyncError(response, REQUEST_CODE_API_GET_MOJIOS)
    }


    override fun onApiGetVehiclesSuccess(vehicles: List<Vehicle>?) {
        if (context == null) return
        Log.d(TAG, "Successfully retrieved vehicles from server.")
        vehicleList.clear()
        if (vehicles != null) {
            vehicleList.addAll(vehicles)
        }
        // Vehicles come before Mojios, so both lists are ready when storage completes.
        syncData(REQUEST_CODE_API_GET_MOJIOS)
    }

    override fun onApiGetVehiclesError(call: Call<ListResponse<Vehicle>>, response: Response<ListResponse<Vehicle>>?) {
        onApiSyncError(response, REQUEST_CODE_API_GET_VEHICLES)
    }

    override fun onApiGetStorageSuccess(storageEntries: List<StorageEntry>?) {

        context?.apply {

            // getBoolean is the imported extension, called on the Context receiver of apply.
            val isRoadsideTosEnabled = getBoolean(R.bool.sign_up_show_roadside_tos)

            // Ask for the RA terms acceptance unless it is already saved in storage.
            if (isRoadsideTosEnabled) {

                // Only the presence of the key is checked, so a saved false counts as saved, and
                // null entries count as none.
                val hasSavedTosAcceptance = storageEntries?.any {
                    it.key == getString(R.string.roadside_assistance_terms_acceptance_key)
                } ?: false

                if (!hasSavedTosAcceptance) {
                    if (roadsideAssistanceTosAcceptance != null) {
                        syncData(REQUEST_CODE_API_UPDATE_RA_TOS)
                    } else {
                        showRoadsideToS()
                    }
                    // Because apply is inline, this return exits onApiGetStorageSuccess itself,
                    // skipping the show-on-map step until the terms flow re-reads storage.
                    return // Don't handle show-on-map
                }
            }
        }

        // Also reached with null entries from the 404 path, when the roadside terms are disabled
        // or already saved.
        val storage = VehiclesStorageUtils
            .fromStorageList(storageEntries, getKoin().get<Gson>())

        context?.apply {
            // When initialization is needed, the default list is merged into storage and saved,
            // and finalizeInit runs after the write succeeds; otherwise finalizeInit runs at once
            // with the parsed storage.
            if (ShowOnMapUtils.shouldInitializeShowOnMapState(this,
                    vehicleList,
                    storage)
            ) {
                val initializationList = ShowOnMapUtils.getDefaultVehicleListToShowOnMap(this, vehicleList)
                val updatedStorage =  VehiclesStorageUtils.updateShowOnMapState(vehicleList, storage, initializationList)
                showOnMapToBeSaved = updatedStorage
                syncData(REQUEST_CODE_API_UPDATE_SHOW_ON_MAP_STORAGE)
            } else {
                finalizeInit(mojioList, vehicleList, storage)
            }
        }
    }

    override fun onApiGetStorageError(call: Call<DataResponse<StorageEntry>>, response: Response<DataResponse<StorageEntry>>?) {
        onApiSyncError(response, REQUEST_CODE_API_GET_STORAGE)
    }

    override fun onUpdateStorageSuccess(storageData: String?, requestCode: Int) {
        // The request code tells apart the two writes sharing this listener: the roadside-terms
        // write re-reads storage, and the show-on-map write finishes startup.
        if (requestCode != REQUEST_CODE_API_UPDATE_RA_TOS) {
            // Uses the data returned by the write rather than showOnMapToBeSaved.
            val storage = VehiclesStorageUtils.fromStorage(storageData, getKoin().get<Gson>())
            finalizeInit(mojioList, vehicleList, storage)
        } else {
            syncData(REQUEST_CODE_API_GET_STORAGE)
        }
    }

    override fun onUpdateStorageError(call: Call<String>?, response: Response<String>?, requestCode: Int) {
        // The callback's own request code is passed on, so the error handling can tell which write
        // failed.
        onApiSyncError(response, requestCode)
    }

    /**
     * Skips the whole chain: it hides progress and opens Home with the stored selected asset.
     */
    fun onOfflineSyncSuccess() {
        progressBar!!.visibility = View.GONE
        val context = context
        if (context != null) {
            startActivity(HomeActivity.newNormalStateIntent(context, Preference.SELECTED_ASSET.getValue(context)))
        }
    }

    //region Helpers
    private fun initialize() {
        progressBar!!.visibility = View.VISIBLE

        // Check if Play Services is available - halt execution here if not
        if (checkPlayServices()) {
            // Nothing runs past this check while Play Services is unavailable, which includes the
            // user fetch.
            syncData(REQUEST_CODE_UPDATE_PLAY_SERVICES)
        }
    }

    private fun checkPlayServices(): Boolean {
        val googleApi = GoogleApiAvailability.getInstance()
        val result = googleApi.isGooglePlayServicesAvailable(context)

        if (result != ConnectionResult.SUCCESS) {
            // Resolvable errors show Google's dialog with request code 1. Non-resolvable ones show
            // an app dialog whose result finishes the app.
            if (googleApi.isUserResolvableError(result)) {
                googleApi
                    .getErrorDialog(activity, result, REQUEST_CODE_UPDATE_PLAY_SERVICES)
                    .show()
            } else {
                Log.w(TAG, "PetTracker is ineligible for Google Play Services")

                val context = context
                if (context != null) {
                    val dialog = AlertDialogFragment.Builder(context)
                        .message(R.string.dialog_no_play_services_message)
                        .positiveButton(R.string.ok)
                        .cancelable(false)
                        .target(this@SplashFragment, REQUEST_CODE_NO_PLAY_SERVICES)

                    dialog.show(parentFragmentManager,
                        TAG_DIALOG_GOOGLE_PLAY)
                }
            }

            // Returning false stops initialize before any network call.
            return false
        }

        return true
    }

    private fun startAppWithUser(user: User) {
        getContext()?.let { context ->
            Preference.PRIMARY_USER.setValue(context, user.id)
            user.emails?.firstOrNull()?.let { email ->
                Preference.USER_EMAIL.setValue(context, email.address)
            }
            Preference.USER_CREATED_ON_TIME.setValue(context, user.createdOn)


            if (UserUtils.getAnyPhoneNumber(user) == null) {
                startAppWithUserWithNoPhone(user)
            } else {
                // Check if user still can, and still has a forced phone number...
                val forcedPhoneNumber = getKoin().get<MojioAuthenticator>().phoneNumber


                // Example: with forced number A set, the user proceeds only if A itself is
                // verified, even when another number is verified. With no forced number, any
                // verified number is enough.
                if ((forcedPhoneNumber != null && UserUtils.isPhoneNumberVerified(user,
                        forcedPhoneNumber))
                    || (forcedPhoneNumber == null && UserUtils.getFirstVerifiedPhoneNumber(user)
                        != null)
                ) {
                    // start app
                    Event.login(context, user)
                    // The verified path skips all phone screens and starts loading data.
                    syncData(REQUEST_CODE_API_GET_VEHICLES)
                } else {
                    // The forced number is passed through, so verification targets it when
                    // present.
                    startAppWithUserWithUnverifiedPhone(user, forcedPhoneNumber)
                }
            }

        }
    }

    fun startAppWithoutUser() {
        Log.d(TAG, "startAppWithoutUser()")
        val context = context
        // If the lock is already held, this call does nothing, not even hiding the progress bar.
        if (lock()) {
            progressBar!!.visibility = View.GONE
            if (context != null) {
                // The result arrives as REQUEST_CODE_LOGIN, whose handling releases the lock.
                startActivityForResult(LoginActivity.newIntent(context), REQUEST_CODE_LOGIN)
            }
        }
    }

    private fun startAppWithUserWithNoPhone(user: User) {
        Log.d(TAG, "startAppWithUserWithNoPhone()")
        if (lock()) {
            progressBar!!.visibility = View.GONE
            val context = context
            if (context != null) {
                val userId = user.id
                // Since there is no phone, phone number is null
                val intent = AddUpdatePhoneActivity.newIntent(context, userId, null, true)
                // Shares REQUEST_CODE_SMS_VERIFICATION with the unverified-phone path, so both
                // outcomes are handled identically in onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_SMS_VERIFICATION)
            }
        }
    }

    private fun startAppWithUserWithUnverifiedPhone(user: User, phoneNumber: String?) {
        Log.d(TAG, "startAppWithUserWithUnverifiedPhone()")
        val phone: String?
        if (lock()) {
            progressBar!!.visibility = View.GONE
            // A forced number takes precedence; otherwise the user's last unverified number is
            // used.
            if (phoneNumber != null) {
                phone = phoneNumber
            } else {
                phone = UserUtils.getLastUnverifiedPhoneNumber(user)
            }
            val context = context
            if (context != null) {
                val intent = SmsVerificationActivity.newIntent(context, user.id, phone, true)
                startActivityForResult(intent, REQUEST_CODE_SMS_VERIFICATION)
            }
        }
    }

    /**
     * Hands the loaded data over to the hosting SplashActivity
     */
    fun finalizeInit(mojios: MutableList<out Mojio>, vehicles: MutableList<out Vehicle>, vehiclesStorage: VehiclesStorage?) {
        (activity as SplashActivity).finalizeInit(mojios, vehicles, vehiclesStorage, firstLogin, exitLock)
    }

    private fun showPushRegistrationError() {
        // The flag is checked and set before the toast, so later calls are silent.
        if (!didShowPushRegistrationError) {
            didShowPushRegistrationError = true
            Toast.makeText(context, R.string.error_fcm_registration_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onAuthenticationFailure(showError: Boolean) {
        // Progress is shown while the dialog or logout is pending; startAppWithoutUser hides it
        // once it takes the lock.
        progressBar?.visibility = View.VISIBLE

        if (showError) {
            val dialog = AlertDialogFragment.newInstance(R.string.onboarding_disabled_dialog_title, getString(R.string.error_token_logout), getString(R.string.ok), null, false)
            dialog.setOnClickListener(object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Logout starts only when the dialog button is clicked; LogoutCallback then
                    // opens the login screen.
                    getApp()?.logout(LogoutCallback(this@SplashFragment))
                }
            })
            dialog.show(parentFragmentManager, TAG_DIALOG_SESSION_EXPIRED)
        } else {
            startAppWithoutUser()
        }
    }

    private fun onApiSyncError(response: Response<*>?, requestCode: Int) {
        progressBar!!.visibility = View.GONE
        // A null response means no HTTP answer. The label names the API group for the debug toast,
        // and the user is logged out.
        if (response == null) {
            val info = when (requestCode) {
                REQUEST_CODE_UPDATE_PLAY_SERVICES -> "V2 API"
                REQUEST_CODE_API_UPDATE_NOTIFICATION_TOKEN_MOJIO -> "PUSH"
                REQUEST_CODE_API_GET_MOJIOS -> "V2 API"
                REQUEST_CODE_API_GET_VEHICLES -> "V2 API"
                REQUEST_CODE_API_GET_STORAGE -> "V1 API"
                REQUEST_CODE_API_UPDATE_SHOW_ON_MAP_STORAGE -> "V1 API"
                REQUEST_CODE_API_UPDATE_RA_TOS -> "V1 API"
                else -> "Unknown"
            }

            val context = context
            if (context != null) {
                if (Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) {
                    Toast.makeText(context, "URL error: $info", Toast.LENGTH_LONG).show()
                }
                getApp()!!.logout(LogoutCallback(this))
            }
        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // A 401 on any sync step shows the session-expired dialog.
            onAuthenticationFailure(true)
        } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
            // Only the storage read treats 404 as success. Passing null runs the roadside and
            // show-on-map checks with no entries.
            if (requestCode == REQUEST_CODE_API_GET_STORAGE) {
                onApiGetStorageSuccess(null) // Consider as successful
            }
        } else {
            // Other status codes offer a retry; retries come back through onRetryRequest.
            dialogHelper?.showRetryError(true, requestCode)
        }
    }

    protected fun lock(): Boolean {
        Log.d(TAG, "Acquiring exit lock...")
        // Example: if two resumes both reach a screen launch, the first call flips false to true
        // and proceeds; the second sees true, gets false and does nothing.
        val result = exitLock.compareAndSet(false, true)
        if (!result) {
            Log.w(TAG, "Two parallel initializations executed, denying second...")
        }
        return result
    }

    protected fun unlock() {
        Log.d(TAG, "Releasing exit lock...")
        // Clears the lock whatever its state, so one release follows each successful lock.
        exitLock.set(false)
    }

    private fun showRoadsideToS() {
        val context = context
        if (context != null) {
            // The result returns as REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS, which then writes the
            // choice to storage.
            val intent = RoadsideAssistanceActivity.newRoadsideAssistanceIntent(context, tosAccepted = false, isAnalogFlow = true, shownOnSignIn = true)
            startActivityForResult(intent, REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS)
        }
    }
    //endregion

    private class LogoutCallback internal constructor(parent: SplashFragment) : LogoutTask.Callback {
        /**
         * The weak reference lets the fragment be collected while logout is still pending; a
         * cleared reference makes onLogout a no-op.
         */
        private val parentRef: WeakReference<SplashFragment> = WeakReference(parent)

        override fun onLogout() {
            val fragment = parentRef.get()
            // When the fragment is not resumed, nothing happens here; the next onResume restarts
            // the chain anyway.
            if (fragment != null && fragment.isResumed) {
                fragment.startAppWithoutUser()
            }
        }
    }

    companion object {
        /**
         * Public key used as both the observer's key and the update target in the push step.
         */
        const val KEY_OBSERVER_ACTIVITIES = "activities-all"

        private val TAG = SplashFragment::class.java.simpleName

        //region Activity Result Codes
        private const val REQUEST_CODE_UPDATE_PLAY_SERVICES = 1
        private const val REQUEST_CODE_LOGIN = 2
        private const val REQUEST_CODE_NO_PLAY_SERVICES = 3
        private const val REQUEST_CODE_SMS_VERIFICATION = 4
        private const val REQUEST_CODE_ROADSIDE_ACCEPTED_TERMS = 10
        //endregion

        //region API Request Codes
        private const val REQUEST_CODE_API_GET_USER = 1
        /**
         * API codes reuse values of the activity result codes, such as 3 here. They travel through
         * syncData and the callbacks, never through onActivityResult, so they do not clash.
         */
        private const val REQUEST_CODE_API_UPDATE_NOTIFICATION_TOKEN_MOJIO = 3
        private const val REQUEST_CODE_API_GET_MOJIOS = 6
        private const val REQUEST_CODE_API_GET_VEHICLES = 7
        private const val REQUEST_CODE_API_GET_STORAGE = 8
        private const val REQUEST_CODE_API_UPDATE_SHOW_ON_MAP_STORAGE = 9
        private const val REQUEST_CODE_API_UPDATE_RA_TOS = 11
        //endregion

        //region Instance Tags
        private const val TAG_DIALOG_GOOGLE_PLAY = "TAG_DIALOG_GOOGLE_PLAY"
        private const val TAG_DIALOG_SESSION_EXPIRED = "TAG_DIALOG_SESSION_EXPIRED"
        //endregion

        fun newInstance(): SplashFragment {
            // Takes no arguments; all startup state is gathered at runtime.
            return SplashFragment()
        }
    }
}
