package io.moj.mobile.android.motion.ui.settings.sos

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataDeletionCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.SaveSosMessageCallback
import io.moj.mobile.android.motion.data.callback.SosContactsDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.SosContactsLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.SosMessageLoaderCallbacks
import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.data.model.sos.SosMessage
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.ui.sos.SosNavigation
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * The SOS contacts and the SOS message. A tap on a contact opens it in the editor (through the
 * host's [SosNavigation]); a long press or a tap on its icon selects it for removal. The message
 * is saved when the keyboard's done action is pressed.
 */
class SettingsSosFragment : SettingsFragment(),
    SosContactsLoaderCallbacks.Listener,
    SosMessageLoaderCallbacks.Listener,
    SettingsSosListAdapter.OnSosContactClickedListener,
    SaveSosMessageCallback.Listener,
    View.OnClickListener {

    companion object {
        private val TAG = SettingsSosFragment::class.java.simpleName

        /**
         * Loader ids and API request codes are separate number spaces, so both can start at 0.
         */
        private const val LOADER_ID_SOS_CONTACTS = 0
        private const val LOADER_ID_SOS_MESSAGE = 1

        /**
         * The request codes go to syncData, and the save code is also handed to the network error
         * dialog for its retry.
         */
        private const val REQUEST_CODE_API_GET_CONTACTS = 0
        private const val REQUEST_CODE_API_GET_MESSAGE = 1
        private const val REQUEST_CODE_API_SAVE_MESSAGE = 2
        private const val REQUEST_CODE_API_DELETE_CONTACTS = 3
        /**
         * This code is used only for the contact picker in onActivityResult.
         */
        private const val REQUEST_CODE_PICK_CONTACT = 4

        fun newInstance(): SettingsSosFragment = SettingsSosFragment().apply { arguments = newArguments() }

        fun newArguments(): Bundle = Bundle()
    }

    override val titleResId: Int
        @StringRes
        get() = R.string.settings_sos_title

    private lateinit var adapter: SettingsSosListAdapter
    private lateinit var messagePresenter: SettingsSosMessagePresenter
    private lateinit var deleteButton: View
    /**
     * Contacts marked for removal. The delete button shows only while this list is not empty.
     */
    private val selectedContacts = ArrayList<SosContact>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settings_sos, container, false)
        view.findViewById<View>(R.id.container_header_message).findViewById<TextView>(R.id.txt_title)
            .setText(R.string.settings_sos_message_header)
        view.findViewById<View>(R.id.container_header_contacts).findViewById<TextView>(R.id.txt_title)
            .setText(R.string.settings_sos_contacts_header)

        messagePresenter = SettingsSosMessagePresenter(
            view.findViewById<EditText>(R.id.edit_sos_message),
            view.findViewById<TextView>(R.id.txt_sos_message_length))
        // Returning false lets the keyboard's default done handling still run. A save is sent only
        // when the message has changed.
        messagePresenter.setEditTextOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                messagePresenter.closeKeyboard()
                if (messagePresenter.isChanged) {
                    syncData(REQUEST_CODE_API_SAVE_MESSAGE)
                }
            }
            false
        })

        adapter = SettingsSosListAdapter().also { it.setOnItemSelectedListener(this) }
        view.findViewById<RecyclerView>(R.id.list_sos_contacts).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }

        view.findViewById<View>(R.id.btn_add_contact).setOnClickListener(this)
        deleteButton = view.findViewById<View>(R.id.btn_delete_contacts).also { it.setOnClickListener(this) }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val context = requireContext()
        // The loaders supply the list and the message. The API responses below go to persisting
        // callbacks and never reach this fragment directly.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_SOS_CONTACTS, null, SosContactsLoaderCallbacks.newInstance(context, this))
        LoaderManager.getInstance(this).initLoader(LOADER_ID_SOS_MESSAGE, null, SosMessageLoaderCallbacks.newInstance(context, this))
        syncData(REQUEST_CODE_API_GET_CONTACTS)
        syncData(REQUEST_CODE_API_GET_MESSAGE)
    }

    override fun syncData(requestCode: Int) {
        val app = getApp() ?: return
        val sosApi = get<MojioClient>().sosApi ?: return
        when (requestCode) {
            REQUEST_CODE_API_GET_CONTACTS ->
                sosApi.getSosContacts().enqueue(SosContactsDataPersistingCallback(app))

            REQUEST_CODE_API_GET_MESSAGE ->
                sosApi.getSosMessages().enqueue(DataPersistingCallback.wrap(app, EmptyCallback<SosMessage>(app, TAG, "getSosMessages")))

            // When updatedMessageData is null, nothing is sent and no progress shows.
            REQUEST_CODE_API_SAVE_MESSAGE -> messagePresenter.updatedMessageData?.let {
                dialogHelper?.showProgress(R.string.saving)
                sosApi.saveSosMessage(it).enqueue(DataPersistingCallback.wrap(app, SaveSosMessageCallback(this, requestCode, true)))
            }

            REQUEST_CODE_API_DELETE_CONTACTS -> {
                // Contacts without an id are skipped. Each remaining one gets its own delete
                // request, and none of them is awaited.
                selectedContacts.mapNotNull { it.id }.forEach { id ->
                    sosApi.deleteSosContact(id).enqueue(
                        DataDeletionCallback(app, SosContact::class.java, id, EmptyCallback<Void>(app, TAG, "deleteSosContact")))
                }
                // The selection is cleared as soon as the requests are queued, before any of them
                // completes.
                selectedContacts.clear()
                adapter.setupSelectedContacts(selectedContacts)
                deleteButton.visibility = View.GONE
            }

            else -> super.syncData(requestCode)
        }
    }

    override fun onSosContactsLoaded(sosContacts: List<SosContact>) {
        adapter.populateContactList(sosContacts)
    }

    override fun onSosMessageLoaded(sosMessage: SosMessage?) {
        messagePresenter.setMessageData(sosMessage)
    }

    override fun onSosContactClicked(contact: SosContact) {
        // The host activity must implement SosNavigation; otherwise this cast throws.
        contact.id?.let { (activity as SosNavigation).onSosContactSelected(it) }
    }

    override fun onDeleteSelected(contact: SosContact): List<SosContact> {
        // This toggles the contact: it is removed if already selected and added otherwise, matched
        // by SosContact equality.
        if (!selectedContacts.remove(contact)) {
            selectedContacts.add(contact)
        }
        deleteButton.visibility = if (selectedContacts.isEmpty()) View.GONE else View.VISIBLE
        // A copy is returned, so the caller cannot change the fragment's selection.
        return ArrayList(selectedContacts)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // a new contact starts from one of the phone's contacts: its name and number go to the editor
            R.id.btn_add_contact -> startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CODE_PICK_CONTACT)
            R.id.btn_delete_contacts -> syncData(REQUEST_CODE_API_DELETE_CONTACTS)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Anything other than a successful pick with a contact uri goes to the superclass.
        if (requestCode != REQUEST_CODE_PICK_CONTACT || resultCode != Activity.RESULT_OK || uri == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        val columns = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
        // The query may return null, in which case nothing happens. use closes the cursor. Only
        // the first row is read, and a missing name or number becomes an empty string.
        requireContext().contentResolver.query(uri, columns, null, null, null)?.use {
            if (it.moveToFirst()) {
                (activity as SosNavigation).onSosContactSelected(it.getString(0) ?: "", it.getString(1) ?: "")
            }
        }
    }

    override fun onApiSaveSosMessageSuccess(contact: SosMessage?) {
        dialogHelper?.dismissProgress()
    }

    override fun onApiSaveSosMessageError(call: Call<SosMessage>?, response: Response<SosMessage>?) {
        dialogHelper?.dismissProgress()
        // The retry from the error dialog carries the save request code.
        dialogHelper?.showNetworkError(true, REQUEST_CODE_API_SAVE_MESSAGE)
    }
}
