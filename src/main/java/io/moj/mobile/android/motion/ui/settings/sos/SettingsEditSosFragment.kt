/*
 * Lets the user create an SOS contact or edit an existing one, keeping a single working SosContact
 * that is built from the fragment arguments. The presenter displays the name and phone and reports
 * taps back to this fragment. Edits go through EditTextDialogFragment results, which are
 * validated, pushed to both the presenter and the contact, and marked as changes. When a contact
 * id exists, a loader copies the stored contact over the working one. Saving validates the fields
 * again and enqueues an update call (with an id) or a create call (without one); success clears
 * the changed flag and pops the back stack, and errors become dialogs.
 */
package io.moj.mobile.android.motion.ui.settings.sos

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.loader.app.LoaderManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.SaveSosContactCallback
import io.moj.mobile.android.motion.data.loader.SosContactLoaderCallbacks
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.data.model.sos.SosErrorResponse
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.EditTextDialogFragment
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

/** Fragment to add a new SOS contact or edit an existing one. */

class SettingsEditSosFragment : SettingsFragment(), SosContactLoaderCallbacks.Listener,
    SettingsEditSosPresenter.OnSettingsChangedListener, SaveSosContactCallback.Listener,
    View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * Working copy of the contact, created in onCreate, so it exists before onCreateView, the
     * loader callback and the dialog results read or write it.
     */
    private lateinit var sosContact: SosContact

    /**
     * Assigned in onCreateView, so any callback that reaches the presenter before the view exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SettingsEditSosPresenter

    /**
     * The cast fails with an exception if the fragment is detached or hosted by an activity that
     * is not an AppCompatActivity.
     */
    private val supportActivity: AppCompatActivity
        get() = activity as AppCompatActivity

    /**
     * Set to true when a name or phone result arrives, even one rejected by validation, and when
     * the loader returns no contact. Only a successful save clears it. onBackPressed reads it to
     * decide whether to ask about unsaved changes.
     */
    private var settingChanged: Boolean = false

    companion object {
        /**
         * exit uses this as the back stack entry name and pops up to and including that entry.
         */
        private val TAG = SettingsEditSosFragment::class.java.simpleName

        private const val ARG_NAME_ID = "ARG_NAME_ID"
        private const val ARG_PHONE_ID = "ARG_PHONE_ID"
        private const val ARG_CONTACT_ID = "ARG_CONTACT_ID"

        /**
         * Create mode: name and phone are prefilled and there is no contact id, so syncData sends
         * a create call.
         */
        fun newInstance(name: String, phone: String): SettingsEditSosFragment {
            val fragment = SettingsEditSosFragment()
            fragment.arguments = newArguments(name, phone)
            return fragment
        }

        fun newArguments(name: String, phone: String): Bundle {
            val args = Bundle()
            args.putString(ARG_NAME_ID, name)
            args.putString(ARG_PHONE_ID, phone)
            return args
        }

        /**
         * Edit mode: only the id is set, so name and phone start null until the loader fills them.
         */
        fun newInstance(contactId: String): SettingsEditSosFragment {
            val fragment = SettingsEditSosFragment()
            fragment.arguments = newArguments(contactId)
            return fragment
        }

        fun newArguments(contactId: String): Bundle {
            val args = Bundle()
            args.putString(ARG_CONTACT_ID, contactId)
            return args
        }

        private const val LOADER_ID_SOS_CONTACT = 0

        private const val REQUEST_CODE_API_SAVE = 0

        private const val REQUEST_EDIT_NAME = 0
        /**
         * These are the codes onActivityResult switches on; the edit dialogs target this fragment
         * with them.
         */
        private const val REQUEST_EDIT_NAME_DONE = 1
        private const val REQUEST_EDIT_PHONE_DONE = 2

        /**
         * The alert types also serve as dialog target request codes; 3 and 4 do not collide with
         * the edit codes 1 and 2.
         */
        private const val ALERT_UNSAVED_CHANGES = 3
        private const val ALERT_MISSING_USER_NAME = 4

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keys absent from the bundle give null; requireArguments throws only if there is no
        // bundle at all.
        val name = requireArguments().getString(ARG_NAME_ID)
        val phone = requireArguments().getString(ARG_PHONE_ID)
        val contactId = requireArguments().getString(ARG_CONTACT_ID)

        sosContact = SosContact()
        sosContact.name = name
        sosContact.phoneNumber = phone
        // The id is applied only in edit mode, and its presence later chooses update over create.
        if (contactId != null) {
            sosContact.setId(contactId)
        }
    }

    override fun onCreateView
            (
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_settings_sos_edit, container, false)
        presenter = SettingsEditSosPresenter(view)
        presenter.setOnSettingsChangedListener(this)

        // Null or empty values are not passed on, so the presenter keeps its inflated state for
        // those fields.
        if (!TextUtils.isEmpty(sosContact.name)) {
            presenter.setContactName(sosContact.name)
        }

        if (!TextUtils.isEmpty(sosContact.phoneNumber)) {
            presenter.setContactPhone(sosContact.phoneNumber)
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val context = context ?: return
        // A new contact has no id, so no loader is started. initLoader with the fixed id reuses a
        // running loader after recreation and delivers onSosContactLoaded.
        val sosContactId = sosContact.id ?: return

        // Init the SOS Contact Loader
        LoaderManager.getInstance(this).initLoader(LOADER_ID_SOS_CONTACT,
                SosContactLoaderCallbacks.newArguments(sosContactId), SosContactLoaderCallbacks.newInstance(context, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_EDIT_NAME_DONE -> if (resultCode == Activity.RESULT_OK) {
                settingChanged = true
                // The dialog returns its text under the "RESULT_TEXT" extra. Trimming with it <= '
                // ' strips spaces and control characters from both ends, so "  Ann\n" becomes
                // "Ann".
                var text = data?.getStringExtra("RESULT_TEXT")
                if (text != null) {
                    text = text.trim { it <= ' ' }
                }
                // A blank entry leaves the dialog open with an error, because it was built with
                // autoDismiss(false). Only valid text dismisses it.
                if (TextUtils.isEmpty(text)) {
                    dialogHelper?.setEditDialogError(R.string.sos_error_fields_blank)
                    return
                }
                presenter.setContactName(text)
                sosContact.name = text
                dialogHelper?.dismiss(EditTextDialogFragment.TAG)
            }
            REQUEST_EDIT_PHONE_DONE -> if (resultCode == Activity.RESULT_OK) {
                settingChanged = true
                var text = data?.getStringExtra("RESULT_TEXT")
                if (text != null) {
                    text = text.trim { it <= ' ' }
                }
                if (TextUtils.isEmpty(text)) {
                    dialogHelper?.setEditDialogError(R.string.sos_error_fields_blank)
                    return
                } else if (text!!.length < 7) {

                    dialogHelper?.setEditDialogError(R.string.sign_up_error_short_phone)
                    return
                } else if (text.length > 15) {
                    dialogHelper?.setEditDialogError(R.string.sign_up_error_long_phone)
                    return
                }
                presenter.setContactPhone(text)
                sosContact.phoneNumber = text
                dialogHelper?.dismiss(EditTextDialogFragment.TAG)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // After recreation, this points the surviving edit dialog back at this new fragment
        // instance while keeping its request code, so results still reach onActivityResult.
        val dialog = dialogHelper?.getDialog(EditTextDialogFragment.TAG) as? EditTextDialogFragment
        dialog?.setTargetFragment(this, dialog.targetRequestCode)
    }

    override val titleResId: Int
        @StringRes
        get() = R.string.settings_sos_contact_title

    override fun onSosContactLoaded(contact: SosContact?) {
        setSosContact(contact)
    }

    /**
     * A non-null contact is copied field by field into the existing object, and the id is replaced
     * only when the loaded one is non-null. For null, a copy of the current name and phone is made
     * without an id and passed through one recursion. That refreshes the presenter, leaves the
     * existing id untouched (so a save still updates), and marks the screen as changed.
     */
    private fun setSosContact(contact: SosContact?) {
        if (contact != null) {
            // Copy the loaded contact into the one we have
            sosContact.name = contact.name
            sosContact.phoneNumber = contact.phoneNumber
            if (contact.id != null) {
                sosContact.setId(contact.id!!)
            }

            // Update what is visible
            presenter.setContactName(sosContact.name)
            presenter.setContactPhone(sosContact.phoneNumber)
        } else {
            // Create a copy of the contact we have
            val copy = SosContact()
            copy.name = sosContact.name
            copy.phoneNumber = sosContact.phoneNumber

            setSosContact(copy)
            settingChanged = true
        }
    }

    override fun onNameChanged(name: String?) {
        showEditNameDialog(name)
    }

    private fun showEditNameDialog(text: String?) {
        val context = context ?: return
        // A null name opens no dialog at all.
        if (text == null) {
            return
        }

        // Set up and show the dialog
        val builder = EditTextDialogFragment.Builder(context)
                .title(R.string.settings_sos_contact_name)
                .text(text)
                .positiveButton(R.string.save)
                .negativeButton(R.string.cancel)
                .autoDismiss(false)
                .target(this, REQUEST_EDIT_NAME_DONE)
        builder.show(parentFragmentManager, EditTextDialogFragment.TAG)
    }

    override fun onPhoneChanged() {
        showEditPhoneDialog()
    }

    override fun onSaveClicked() {
        syncData(REQUEST_CODE_API_SAVE)
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press while the unsaved-changes alert is shown.
        return if (settingChanged) {
            showAlertDialog(ALERT_UNSAVED_CHANGES)
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View) {
        // Saving from the button requires the presenter to report a contact name; otherwise the
        // missing-name alert is shown.
        if (view.id == R.id.btn_save) {
            if (presenter.hasContactName()) {
                syncData(REQUEST_CODE_API_SAVE)
            } else {
                showAlertDialog(ALERT_MISSING_USER_NAME)
            }
        }
    }

    private fun showEditPhoneDialog() {
        val context = context ?: return

        // Unlike the name dialog, the phone dialog starts empty and uses the phone keyboard input
        // type.
        val builder = EditTextDialogFragment.Builder(context)
                .title(R.string.settings_sos_contact_phone)
                .text("")
                .positiveButton(R.string.save)
                .negativeButton(R.string.cancel)
                .autoDismiss(false)
                .inputType(InputType.TYPE_CLASS_PHONE)
                .target(this, REQUEST_EDIT_PHONE_DONE)
        builder.show(parentFragmentManager, EditTextDialogFragment.TAG)
    }

    override fun syncData(requestCode: Int) {
        // Progress is shown before validation, so each failure path goes through the two-argument
        // showAlertDialog, which dismisses it.
        dialogHelper?.showProgress(R.string.saving)
        if (requestCode == REQUEST_CODE_API_SAVE) {
            presenter.enableSaveButton(true)

            // The same checks as in onActivityResult run again, because values from the arguments
            // or the loader never passed through the edit dialogs.
            if (TextUtils.isEmpty(sosContact.name) || TextUtils.isEmpty(sosContact.phoneNumber)) {
                val msg = getString(R.string.sos_error_fields_blank)
                showAlertDialog(R.string.dialog_title_network_error, msg)
                return
            }

            val phone = sosContact.phoneNumber
            if (phone == null || phone.length < 7) {
                val msg = getString(R.string.sign_up_error_short_phone)
                showAlertDialog(R.string.dialog_title_network_error, msg)
                return
            } else if (phone.length > 15) {
                val msg = getString(R.string.sign_up_error_long_phone)
                showAlertDialog(R.string.dialog_title_network_error, msg)
                return
            }

            val app = getApp() ?: return
            val injector = getKoin()
            val mojioClient = injector.get<MojioClient>()
            val sosApi = mojioClient.sosApi!!

            val sosContactId = sosContact.id
            // If the contact has an id, the call is an update; otherwise updateCall is null and
            // the elvis operator falls back to a create call.
            val updateCall = if (sosContactId != null) sosApi.updateSosContact(sosContactId, sosContact) else null

            val apiCall = updateCall ?: sosApi.saveSosContact(sosContact)
            // SaveSosContactCallback reports back through onApiSaveContactSuccess or
            // onApiSaveContactError, wrapped by DataPersistingCallback with the app instance.
            val responseCallback = DataPersistingCallback.wrap(app, SaveSosContactCallback(this, requestCode, true))
            apiCall.enqueue(responseCallback)
            return
        }

        // Request codes other than the save code are handled by the base class.
        super.syncData(requestCode)
    }

    override fun onApiSaveContactSuccess(result: SosContact?) {
        dialogHelper?.dismissProgress()
        // The flag is cleared before exit, so nothing prompts about unsaved changes afterward.
        settingChanged = false
        exit()
    }

    override fun onApiSaveContactError(call: Call<SosContact>?, response: Response<SosContact>?) {
        if (response != null && response.code() == 400) {
            val gson = Gson()
            try {
                val errorStream = response.errorBody()
                // The body is read once into a string, because an OkHttp ResponseBody can be
                // consumed only once, and both parse attempts reuse that string.
                val errorString = errorStream?.string()
                var error: String?
                try {
                    val messageResponse = gson.fromJson(errorString, MessageResponse::class.java)
                    // A missing message is turned into a JsonSyntaxException so control falls
                    // through to parsing the body as a SosErrorResponse.
                    error = messageResponse?.message
                            ?: throw JsonSyntaxException("Could not parse response into a MessageResponse object")
                } catch (jsonSyntaxException: JsonSyntaxException) {
                    val sosErrorResponse = gson.fromJson(errorString, SosErrorResponse::class.java)
                    error = sosErrorResponse?.error
                }

                // ModelStateError.fromError maps the server text to a string resource; text with
                // no match, or no text at all, shows the generic network error.
                val modelStateError = if (error != null) ModelStateError.fromError(error) else null
                if (modelStateError == null) {
                    dialogHelper?.showNetworkError(true, 0)
                } else {
                    val msg = getString(modelStateError.resId)
                    showAlertDialog(R.string.dialog_title_network_error, msg)
                }
            } catch (e: IOException) {
                dialogHelper?.showNetworkError(true, 0)
            } catch (e: JsonSyntaxException) {
                dialogHelper?.showNetworkError(true, 0)
            }

        } else if (response != null && response.code() == 403) {
            // 403: show the invalid jurisdiction error
            dialogHelper?.dismissProgress()
            dialogHelper?.let {
                val msg = getString(R.string.sos_error_invalid_jurisdiction)
                it.showErrorMessageDialog(R.string.dialog_title_network_error, msg, true)
            }
        } else {
            // Any other status, or a null response, shows the generic network error.
            dialogHelper?.showNetworkError(true, 0)
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Perform an action based on the ID of the button that was clicked
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> // Save button clicked
                if (presenter.hasContactName()) {
                    syncData(REQUEST_CODE_API_SAVE)
                } else {
                    showAlertDialog(ALERT_MISSING_USER_NAME)
                }
            DialogInterface.BUTTON_NEGATIVE -> exit() // Discard button
        }
    }

    private fun showAlertDialog(alertType: Int) {
        val context = context ?: return

        val dialog = when (alertType) {
            // Only this alert registers the fragment as its click listener, which routes its
            // buttons to onClick(DialogInterface, Int).
            ALERT_UNSAVED_CHANGES -> AlertDialogFragment.Builder(context)
                    .title(R.string.settings_geofences_unsaved_changes_title)
                    .message(R.string.settings_sos_unsaved_changes_message)
                    .positiveButton(R.string.save)
                    .negativeButton(R.string.discard)
                    .neutralButton(R.string.cancel)
                    .target(this, ALERT_UNSAVED_CHANGES)
                    .build()
                    .also { it.setOnClickListener(this) }
            // The missing-name alert has only an OK button and no click listener, so dismissing it
            // leaves the user on the screen.
            ALERT_MISSING_USER_NAME -> AlertDialogFragment.Builder(context)
                    .title(R.string.settings_sos_missing_contact_name_title)
                    .message(R.string.settings_sos_missing_contact_name_message)
                    .positiveButton(R.string.ok)
                    .target(this, REQUEST_CODE_API_SAVE)
                    .build()
            else -> null
        }

        dialogHelper?.show(dialog as DialogFragment)
    }

    private fun showAlertDialog(@StringRes title: Int, message: String) {
        // Progress is dismissed first, because this is reached from syncData and from error
        // callbacks while the progress dialog is showing.
        dialogHelper?.dismissProgress()
        val context = requireContext()
        val dialog = AlertDialogFragment.Builder(context)
                .title(title)
                .message(message)
                .positiveButton(R.string.ok)
                .build()
        dialog.show(parentFragmentManager, AlertDialogFragment::class.java.simpleName)
    }

    fun exit() {
        // Skipping when not resumed avoids calling popBackStackImmediate after the state may have
        // been saved, where it throws IllegalStateException.
        if (!isResumed) {
            return
        }

        supportActivity.supportFragmentManager
                .popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
