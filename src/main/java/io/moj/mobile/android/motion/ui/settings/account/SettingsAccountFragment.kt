/*
 * Shows the account settings screen and carries out its edits: name, email, phone, measurement
 * unit and logout. The user and asset-device loaders feed a SettingsAccountPresenter, which owns
 * the view and reports taps back through listener callbacks. Each editable field opens an
 * EditTextDialogFragment targeted at this fragment, and the typed text comes back through
 * onActivityResult under a request code. The fragment then validates the text and enqueues a REST
 * call whose callback closes the dialog or shows an error in it. A phone change goes one step
 * further: it passes through SMS verification and ends by deleting every other stored number.
 */
package io.moj.mobile.android.motion.ui.settings.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import com.apptentive.android.sdk.Apptentive
import com.google.gson.Gson
import io.moj.java.sdk.model.EmailRequest
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.values.Email
import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.BaseCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.DeletePhoneNumberCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.task.LogoutTask
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.settings.payment.list.PaymentActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.EditTextDialogFragment
import io.moj.mobile.android.motion.ui.shared.ProgressDialogFragment
import io.moj.mobile.android.motion.ui.sms.SmsVerificationActivity
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.os.IntentUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import java.lang.ref.WeakReference
import java.util.ArrayList
import nl.qbusict.cupboard.Cupboard
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

class SettingsAccountFragment : SettingsFragment(), SettingsAccountPresenter.OnSettingsChangedListener, UnitSelectorDialogFragment.OnUnitSelectListener, UserLoaderCallbacks.Listener, DeletePhoneNumberCallback.Listener, AssetDeviceMapLoaderCallbacks.Listener {

    /**
     * Created in onCreateView; every listener callback and loader result goes through it, so they
     * must not run before the view exists.
     */
    private lateinit var presenter: SettingsAccountPresenter
    /**
     * Required argument: the `!!` below throws if the fragment was not built with newArguments, so
     * always create it through newInstance.
     */
    private lateinit var userId: String
    /**
     * Last user delivered by the loader and still null until the first load. Email updates, the
     * duplicate-phone check and the post-verification cleanup all read it.
     */
    private var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userId = requireArguments().getString(ARG_USER_ID)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.fragment_settings_account, container, false)

        // A missing arguments bundle falls back to menu 0 rather than failing, unlike the user id.
        val menu = arguments?.getInt(ARG_MENU) ?: 0
        presenter = SettingsAccountPresenter(inflate, menu, get<FlavourManager>())
        presenter.setOnSettingsChangedListener(this)
        return inflate
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val loaderManager = LoaderManager.getInstance(this)
        val args = UserLoaderCallbacks.newArguments(userId)
        // restartLoader, unlike initLoader, drops any previous loader under this id and loads
        // again, so the user is fetched fresh each time the activity is created.
        loaderManager.restartLoader(LOADER_ID_USER, args, UserLoaderCallbacks(requireContext(), this))
        // The asset loader takes no arguments, so it gets an empty bundle. Its id differs from the
        // user loader's so the two do not replace each other.
        LoaderManager.getInstance(this).restartLoader(LOADER_ID_ASSETS, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(requireContext(), this))
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        presenter.onAssetDeviceMapLoaded(assetDeviceMap)
    }

    override fun onResume() {
        super.onResume()
        // Points the edit dialog, if one survived, back at this fragment with its original request
        // code. Without this its result could not reach this instance after recreation.
        dialogHelper?.getDialog(EditTextDialogFragment.TAG)?.let {
            it.setTargetFragment(this, it.targetRequestCode)
        }
    }

    //region SettingsFragment

    override fun getBackTappedEvent(): Event {
        return Event.ACCOUNT_BACK_TAPPED
    }

    override val titleResId: Int
        get() = R.string.settings_account_title

    //region UserLoaderCallbacks callbacks

    override fun onUserLoaded(user: User?) {
        // Cached before the presenter sees it, so later dialog results compare against the same
        // snapshot the screen shows.
        this.user = user

        presenter.setUser(user)
    }

    //endregion

    //region OnSettingsChangedListener callbacks

    override fun onNameClicked(user: User?) {
        trackEvent(Event.ACCOUNT_NAME_TAPPED)

        // autoDismiss(false) keeps the dialog open after Save, so validation or server errors can
        // be shown in it. It closes only when an update callback succeeds or the user cancels.
        context?.also { context ->
            EditTextDialogFragment.Builder(context)
                    .title(R.string.settings_account_name)
                    .text(if (user == null) "" else UserUtils.getName(user))
                    .positiveButton(R.string.save)
                    .negativeButton(R.string.cancel)
                    .autoDismiss(false)
                    .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                    .target(this, REQUEST_CODE_EDIT_NAME)
                    .show(this.parentFragmentManager, EditTextDialogFragment.TAG)
        }

    }

    override fun onEmailClicked(user: User?) {
        trackEvent(Event.ACCOUNT_EMAIL_TAPPED)

        // Prefilled with the default email, or blank if there is none or the user is not loaded.
        context?.also { context ->
            EditTextDialogFragment.Builder(context)
                    .title(R.string.settings_account_dialog_title_email)
                    .text(UserUtils.getDefaultEmail(user) ?: "")
                    .positiveButton(R.string.save)
                    .negativeButton(R.string.cancel)
                    .autoDismiss(false)
                    .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                    .target(this, REQUEST_CODE_EDIT_EMAIL)
                    .show(this.parentFragmentManager, EditTextDialogFragment.TAG)
        }

    }

    override fun onPhoneClicked(user: User?) {
        trackEvent(Event.ACCOUNT_MOBILE_NUMBER_TAPPED)

        // Always starts blank: the phone flow adds a new number rather than editing the current
        // one.
        context?.also { context ->
            EditTextDialogFragment.Builder(context)
                    .title(R.string.add_update_phone_update_phone)
                    .text("")
                    .description(R.string.phone_footer)
                    .positiveButton(R.string.save)
                    .negativeButton(R.string.cancel)
                    .autoDismiss(false)
                    .inputType(InputType.TYPE_CLASS_PHONE)
                    .target(this, REQUEST_CODE_EDIT_PHONE)
                    .show(this.parentFragmentManager, EditTextDialogFragment.TAG)
        }
    }

    override fun onEmergencyContactsClicked() {
        settingsActivity.onSosSelected()
    }

    override fun onExportTripsClicked(user: User?) {
        trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_TAPPED)

        settingsActivity.onExportTripSelected()
    }

    override fun onPaymentClicked() {
        trackEvent(Event.NAVIGATION_MENU_PAYMENT_METHODS_TAPPED)

        startActivity(PaymentActivity.newIntent(requireContext(), false))
    }

    override fun onDevicesClicked() {
        trackEvent(Event.NAVIGATION_MENU_DEVICES_TAPPED)

        val intent = context?.let { SettingsActivity.newDevicesIntent(it) }
        startActivity(intent)
    }

    override fun onLogout(user: User?) {
        trackEvent(Event.ACCOUNT_SIGNOUT_TAPPED)

        // Confirmation only: the actual logout runs when this dialog returns RESULT_OK under
        // REQUEST_CODE_LOGOUT.
        context?.also { context ->
            AlertDialogFragment.Builder(context)
                    .title(R.string.settings_account_dialog_title_logout)
                    .message(R.string.settings_account_dialog_message_logout)
                    .cancelable(true)
                    .positiveButton(R.string.settings_account_dialog_button_positive_logout)
                    .negativeButton(R.string.cancel)
                    .target(this, REQUEST_CODE_LOGOUT)
                    .show(this.parentFragmentManager, TAG_DIALOG_LOGOUT)
        }
    }

    //endregion

    //region OnActivityResultListener callbacks

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The edit dialogs return their text under the "RESULT_TEXT" extra. A missing extra
        // becomes an empty string, which the name and email validators reject.
        when (requestCode) {
            REQUEST_CODE_LOGOUT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Runs only while attached. The progress dialog cannot be cancelled and is
                    // left up, because LogoutCallback leaves the screen by starting the splash
                    // activity with a cleared back stack.
                    context?.also { context ->
                        clearGasStationFilterSettings()

                        ProgressDialogFragment.Builder(context)
                                .cancelable(false)
                                .message(R.string.settings_account_dialog_message_logging_out)
                                .show(parentFragmentManager, ProgressDialogFragment.TAG)

                        getApp()?.logout(LogoutCallback(this))
                    }
                }
            }
            REQUEST_CODE_EDIT_NAME -> {
                if (resultCode == Activity.RESULT_OK) {
                    trackEvent(Event.ACCOUNT_NAME_EDIT_NAME_SAVE_TAPPED)

                    val name = data?.getStringExtra("RESULT_TEXT") ?: ""
                    onNameUpdated(name)
                } else {
                    trackEvent(Event.ACCOUNT_NAME_EDIT_NAME_BACK_TAPPED)
                }
            }
            REQUEST_CODE_EDIT_EMAIL -> {
                if (resultCode == Activity.RESULT_OK) {
                    trackEvent(Event.ACCOUNT_EMAIL_EDIT_EMAIL_SAVE_TAPPED)

                    val email = data?.getStringExtra("RESULT_TEXT") ?: ""
                    onEmailUpdated(email)

                } else {
                    trackEvent(Event.ACCOUNT_EMAIL_EDIT_EMAIL_BACK_TAPPED)
                }
            }
            REQUEST_CODE_EDIT_PHONE -> {
                // Unlike name and email, a phone save or cancel is not tracked.
                if (resultCode == Activity.RESULT_OK) {
                    val phoneNumber = data?.getStringExtra("RESULT_TEXT") ?: ""
                    onPhoneUpdated(phoneNumber)
                }
            }
            // Result of SmsVerificationActivity, started by onUnverifiedPhoneAdded. The verified
            // number arrives under KEY_NEW_PHONE_NUMBER.
            REQUEST_CODE_CHANGED_PHONE -> if (resultCode == Activity.RESULT_OK) {
                data?.getStringExtra(KEY_NEW_PHONE_NUMBER)?.also {
                    presenter.updatePhoneNumber(it)
                    syncUser()

                    // Uses the user cached before verification, so the new number may not be in
                    // this list yet. Either way, only numbers that differ from it are removed.
                    val phoneNumbers = user?.phoneNumbers
                    if (phoneNumbers != null) {
                        // Targets are gathered first, then deleted. Example: cached numbers A and
                        // B with B newly verified, so only A is deleted.
                        val phoneNumbersToDelete = ArrayList<PhoneNumber>()
                        for (phoneNumber in phoneNumbers) {
                            if (phoneNumber.phoneNumber != it) {
                                phoneNumbersToDelete.add(phoneNumber)
                            }
                        }

                        for (phoneNumber in phoneNumbersToDelete) {
                            val restApi = get<MojioClient>().rest()
                            if (restApi != null) {
                                val call = restApi.deletePhone(userId, phoneNumber.phoneNumber)
                                if (call != null) {
                                    // Each delete is a separate request. Success or error both
                                    // call syncUser, so with two deletions the user is re-fetched
                                    // up to three times, counting the call above.
                                    call.enqueue(DataPersistingCallback.wrap(getApp(), DeletePhoneNumberCallback(this, REQUEST_CODE_API_DELETE_PHONE, true)))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets both gas-station sort and filter preferences to 0 during logout. The two keys are
     * written in separate edits, each applied asynchronously.
     */
    private fun clearGasStationFilterSettings() {
        val prefs: SharedPreferences? = Preference.getPrefs(context)
        prefs?.edit()?.putInt("GAS_STATION_SORT_PREF", 0)?.apply()
        prefs?.edit()?.putInt("GAS_STATION_FILTER_PREF", 0)?.apply()
    }

    //endregion

    //region Name

    private fun onNameUpdated(name: String) {
        // Trimming with `<= ' '` strips spaces and ASCII control characters from both ends. A name
        // made only of those becomes empty and is rejected in the dialog.
        var filteredName = name.trim { it <= ' ' }
        if (TextUtils.isEmpty(filteredName)) {
            dialogHelper?.setEditDialogError(R.string.settings_account_dialog_empty_name)
            return
        }

        //transform filtered name into firstname and lastname
        val user = User()
        user.firstName = ""
        user.lastName = ""
        // Splits at the first space only. "Mary Ann Smith" gives first "Mary" and last "Ann
        // Smith". For "John   Doe" the remainder "  Doe" is trimmed again to "Doe".
        val indexOfFirstSpace = filteredName.indexOf(" ")
        if (indexOfFirstSpace > -1) {
            user.firstName = filteredName.substring(0, indexOfFirstSpace)
            filteredName = filteredName.substring(indexOfFirstSpace + 1, filteredName.length)
            user.lastName = filteredName.trim { it <= ' ' }
        } else {
            user.firstName = filteredName
        }

        //perform update
        val restApi = get<MojioClient>().rest()
        if (restApi != null) {
            val call = restApi.updateUser(userId, user)
            if (call != null) {
                call.enqueue(DataPersistingCallback.wrap(getApp(), UpdateNameCallback(this)))
            }
        }
        // Shown right after enqueueing; UpdateNameCallback dismisses it on both response and
        // failure.
        dialogHelper?.showProgress(R.string.updating)
    }

    /**
     * Holds the fragment weakly so a pending request does not keep a destroyed fragment alive. If
     * the fragment is gone, the result is dropped without touching any UI.
     */
    private class UpdateNameCallback(parent: SettingsAccountFragment) : BaseCallback<User>(parent, -1, true) {

        private val parentReference = WeakReference(parent)

        override fun onCallbackResponse(call: Call<User>, response: Response<User>) {
            val parent = parentReference.get()
            if (parent != null) {
                parent.dialogHelper?.dismissProgress()

                if (response.isSuccessful) {
                    // Closing the edit dialog is the only success action here. The screen shows
                    // the new name only after the user loader delivers again.
                    parent.dialogHelper?.dismiss(EditTextDialogFragment.TAG)
                } else {
                    parent.getApp()?.also { app ->
                        parent.dialogHelper?.also { dialogHelper ->
                            val errorResId = ErrorUtils.getErrorResId(app.get<Gson>(), response, R.string.error_unknown)
                            // The max-length error is reworded to name the field, so the message
                            // mentions the account name instead of a generic limit.
                            val errorMessage = if (errorResId == R.string.error_max_length) {
                                parentReference.get()?.getString(R.string.error_field_max_length, parent.getString(R.string.settings_account_name))
                            } else {
                                parent.getString(errorResId)
                            }
                            dialogHelper.setEditDialogError(errorMessage ?: "")
                        }
                    }
                }
            }
        }

        override fun onCallbackFailure(call: Call<User>, t: Throwable) {
            val parent = parentReference.get()
            if (parent != null) {
                parent.dialogHelper?.dismissProgress()
                // Progress is dismissed before the base class handles the failure, so whatever it
                // shows is not hidden behind the spinner.
                super.onCallbackFailure(call, t)
            }
        }
    }
    //endregion

    //region Email

    private fun onEmailUpdated(email: String) {
        val filteredEmail = email.trim { it <= ' ' }
        // Invalid addresses stay in the open dialog with an error. No request is sent.
        if (!ValidationUtils.isEmailValid(filteredEmail)) {
            dialogHelper?.setEditDialogError(R.string.sign_up_error_invalid_email)
            return
        }

        // The update only happens once a user has loaded. Before that, Save does nothing and shows
        // no progress.
        user?.also {
            //perform update
            val restApi = get<MojioClient>().rest()
            if (restApi != null) {
                val call = restApi.updateEmail(userId, EmailRequest(filteredEmail))
                if (call != null) {
                    call.enqueue(DataPersistingCallback.wrap(getApp(), UpdateEmailCallback(this, it)))
                }
            }
            dialogHelper?.showProgress(R.string.updating)
        }
    }

    private class UpdateEmailCallback(parent: SettingsAccountFragment, private val user: User) : BaseCallback<Email>(parent, -1, true) {

        private val parentReference = WeakReference(parent)

        override fun onCallbackResponse(call: Call<Email>, response: Response<Email>) {
            val parent = parentReference.get()
            if (parent != null) {
                parent.dialogHelper?.dismissProgress()

                // After a successful change the user is fetched again, so stored data reflects the
                // new address.
                if (response.isSuccessful) {
                    parent.dialogHelper?.dismiss(EditTextDialogFragment.TAG)

                    //update local user
                    parent.syncUser()
                } else {
                    // Every error response is tracked as an invalid email, whatever the server
                    // actually rejected.
                    parent.trackEvent(Event.ACCOUNT_EMAIL_EDIT_EMAIL_ERROR_INVALID_EMAIL)

                    parent.getApp()?.also { app ->
                        parent.dialogHelper?.also {
                            val errorResId = ErrorUtils.getErrorResId(app.get<Gson>(), response, R.string.error_unknown)
                            it.setEditDialogError(errorResId)
                        }
                    }
                }
            }
        }

        override fun onCallbackFailure(call: Call<Email>, t: Throwable) {
            val parent = parentReference.get()
            if (parent != null) {
                parent.dialogHelper?.dismissProgress()
                super.onCallbackFailure(call, t)
            }
        }
    }

    /**
     * Fire-and-forget refresh: DataPersistingCallback gets the response, and nothing here reads
     * it. The cached user field changes only when onUserLoaded runs again.
     */
    private fun syncUser() {
        val restApi = get<MojioClient>().rest()
        if (restApi != null) {
            // sync user from API
            val call = restApi.getUser(userId)
            if (call != null) {
                call.enqueue(DataPersistingCallback(getApp(), TAG, "GetUser"))
            }
        }
    }

    //endregion

    //region Phone

    private fun onPhoneUpdated(phoneNumber: String) {
        // The number is trimmed and put into server format before it is validated or compared, so
        // "+1 555…" typed with spaces matches a stored entry in server format.
        val filteredPhoneNumber = PhoneUtils.formatServer(phoneNumber.trim { it <= ' ' })
        context?.also { context ->
            val errorMessage = ValidationUtils.validatePhoneNumber(context, filteredPhoneNumber)
            if (errorMessage != null) {
                dialogHelper?.setEditDialogError(errorMessage)
                return
            }

            // The duplicate check needs a loaded user. Without one the number goes straight to the
            // server. Null entries in the list are skipped.
            user?.also {
                val phoneNumbers = it.phoneNumbers
                if (phoneNumbers != null) {
                    for (existingPhoneNumber in phoneNumbers) {
                        if (!SanityUtils.isNull(existingPhoneNumber)) {
                            if (existingPhoneNumber.phoneNumber.equals(filteredPhoneNumber, ignoreCase = true)) {
                                dialogHelper?.setEditDialogError(R.string.add_update_phone_same_number_error)
                                return
                            }
                        }
                    }
                }
            }

            //perform update
            val restApi = get<MojioClient>().rest()
            if (restApi != null) {
                // The server response starts the verification step in UpdatePhoneCallback; the
                // number is not final yet.
                val call = restApi.addUpdatePhone(userId, filteredPhoneNumber, true)
                if (call != null) {
                    call.enqueue(DataPersistingCallback.wrap(getApp(), UpdatePhoneCallback(this)))
                }
            }
            dialogHelper?.showProgress(R.string.updating)
        }
    }

    private class UpdatePhoneCallback(parent: SettingsAccountFragment) : BaseCallback<PhoneNumber>(parent, -1, true) {

        private val parentReference = WeakReference(parent)

        override fun onCallbackResponse(call: Call<PhoneNumber>, response: Response<PhoneNumber>) {
            val parent = parentReference.get()
            if (parent != null) {
                parent.dialogHelper?.dismissProgress()

                if (response.isSuccessful) {
                    parent.dialogHelper?.dismiss(EditTextDialogFragment.TAG)
                    // The number the server returns, not the typed text, goes on to SMS
                    // verification. The cast assumes a successful body carries it.
                    val newPhoneNumber = response.body()?.phoneNumber
                    parent.onUnverifiedPhoneAdded(newPhoneNumber as String)
                } else {
                    parent.trackEvent(Event.ACCOUNT_MOBILE_NUMBER_EDIT_MOBILE_NUMBER_ERROR_INVALID_NUMBER)

                    parent.getApp()?.also { app ->
                        parent.dialogHelper?.also {
                            val errorResId = ErrorUtils.getErrorResId(app.get<Gson>(), response, R.string.error_unknown)
                            it.setEditDialogError(errorResId)
                        }
                    }
                }
            }
        }

        override fun onCallbackFailure(call: Call<PhoneNumber>, t: Throwable) {
            val parent = parentReference.get()
            if (parent != null) {
                parent.dialogHelper?.dismissProgress()
                super.onCallbackFailure(call, t)
            }
        }
    }

    /**
     * Opens SMS verification under REQUEST_CODE_CHANGED_PHONE. Its result ends the flow in
     * onActivityResult, where the other numbers are deleted.
     */
    private fun onUnverifiedPhoneAdded(newPhoneNumber: String) {
        context?.also {
            startActivityForResult(SmsVerificationActivity.newIntent(it, userId, newPhoneNumber, false), REQUEST_CODE_CHANGED_PHONE)
        }
    }

    /**
     * Success and error both re-sync, so the stored user reflects whatever deletions actually went
     * through.
     */
    override fun onApiDeletePhoneSuccess(response: MessageResponse?) {
        syncUser()
    }

    override fun onApiDeletePhoneError(call: Call<MessageResponse?>?, response: Response<MessageResponse?>?) {
        syncUser()
    }

    //endregion

    //region Metrics

    override fun onMetricsClicked() {
        trackEvent(Event.ACCOUNT_MEASUREMENT_UNITS_TAPPED)

        context?.also { context ->
            val key = Preference.MEASUREMENT_UNIT.getValue(context)
            val selectedUnit = MeasurementUnit.fromKey(key)
            if (selectedUnit != null) {
                val fragmentManager = parentFragmentManager
                UnitSelectorDialogFragment.newInstance(selectedUnit).apply {
                    setListener(this@SettingsAccountFragment)
                }.show(fragmentManager, UnitSelectorDialogFragment.TAG)
            }
        }
    }

    override fun onUnitSelected(unit: MeasurementUnit) {
        context?.also { context ->
            Preference.MEASUREMENT_UNIT.setValue(context, unit.key)

            // force constant rebind to notify supplied content value changed.
            val cupboard = get<Cupboard>()
            // Notifies the content URI of every entity registered with Cupboard, so observers
            // re-query and redisplay values in the new unit even though their data did not change.
            val entityClasses = cupboard.registeredEntities
            entityClasses?.forEach { clazz ->
                val contentUri = ContentUri.forEntity(clazz)
                context.contentResolver.notifyChange(contentUri, null)
            }
        }

        // The presenter is updated even when detached, though the preference and the notifications
        // above need a context.
        presenter.setMeasurementUnit(unit)
    }

    //endregion

    override fun onDeleteAccountClicked() {
        settingsActivity.onDeleteAccountSelected()
    }

    //endregion //SettingsFragment

    private class LogoutCallback(parent: SettingsAccountFragment) : LogoutTask.Callback {

        /**
         * Weak so the logout task cannot keep the fragment alive. If the fragment is collected or
         * detached, neither navigation nor Apptentive.logout happens.
         */
        private val parentReference = WeakReference(parent)

        override fun onLogout() {
            val parent = parentReference.get()
            if (parent != null) {
                val context = parent.context
                if (context != null) {

                    val intent = SplashActivityFeatureNavigator(context).newIntent()
                    if (intent != null) {
                        // The cleared back stack keeps the user from navigating back into the
                        // signed-out settings.
                        parent.startActivity(IntentUtils.addClearBackstackFlags(intent))
                    }

                    // Log out of Apptentive
                    Apptentive.logout()
                }
            }
        }
    }

    companion object {
        private val TAG = SettingsAccountFragment::class.java.simpleName

        private const val ARG_USER_ID = "ARG_USER_ID"
        private const val ARG_MENU = "ARG_MENU"

        /**
         * Distinct ids keep the two loaders from replacing each other in the same LoaderManager.
         */
        private const val LOADER_ID_USER = 0
        private const val LOADER_ID_ASSETS = 1

        /**
         * Request codes must stay unique within this fragment because onActivityResult routes
         * dialog and activity results by them alone.
         */
        private const val REQUEST_CODE_LOGOUT = 0
        private const val REQUEST_CODE_EDIT_NAME = 1
        private const val REQUEST_CODE_EDIT_EMAIL = 2
        private const val REQUEST_CODE_EDIT_PHONE = 3
        private const val REQUEST_CODE_CHANGED_PHONE = 4

        /**
         * Not routed through onActivityResult; it is only handed to DeletePhoneNumberCallback.
         */
        private const val REQUEST_CODE_API_DELETE_PHONE = 5

        private const val TAG_DIALOG_LOGOUT = "TAG_DIALOG_LOGOUT"

        private const val KEY_NEW_PHONE_NUMBER = "KEY_NEW_PHONE_NUMBER"

        /**
         * The only supported way to build the fragment, since onCreate requires ARG_USER_ID.
         */
        fun newInstance(userId: String, menu: Int): SettingsAccountFragment {
            return SettingsAccountFragment().apply {
                arguments = newArguments(userId, menu)
            }
        }

        fun newArguments(userId: String, menu: Int): Bundle {
            return Bundle().apply {
                putString(ARG_USER_ID, userId)
                putInt(ARG_MENU, menu)
            }
        }
    }
}
