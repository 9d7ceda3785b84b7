/*
 * Dialog for choosing the backend environment and, when the debug preference is on, editing the
 * URL preferences for each service. Tapping the same row ten times in a row toggles that
 * preference. Turning it on shows the URL fields, adds the last enum entry back to the list and
 * resets the URLs to the selected environment's defaults. Turning it off hides the fields and
 * drops that entry. The Set button saves the fields, applies the environment through app and
 * restarts at the splash screen with the back stack cleared. selectedIndex serves as both list
 * position and enum ordinal. This holds because the list is always MojioEnvironment.values() in
 * order, with or without its last entry.
 */
package io.moj.mobile.android.motion.ui.login

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView

import androidx.appcompat.app.AlertDialog

import io.moj.java.sdk.MojioEnvironment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.environment.BrandedMojioEnvironment
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.shared.BaseDialogFragment
import io.moj.mobile.android.motion.util.imagesApiUrl
import io.moj.mobile.android.motion.util.servicelinkApiUrl
import io.moj.mobile.android.motion.util.servicesApiUrl
import io.moj.mobile.android.motion.util.xMojioApiUrl
import io.moj.mobile.module.utility.android.extension.enableTopScrollIndicators
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.os.IntentUtils

class EnvironmentSwitchDialogFragment : BaseDialogFragment(), AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    /**
     * Pairs each URL field with its preference. It is assigned in initializeCustomFields, which
     * onCreateDialog calls before anything reads the map.
     */
    private lateinit var editTextPreferenceMap: HashMap<EditText, Preference>
    /**
     * Counts consecutive taps on the same row and is reset on a different row or after a toggle.
     */
    private var numberOfTaps: Int = 0
    private var containerCustomUrl: View? = null
    private var selectedIndex: Int = 0
    private var adapter: EnvironmentPickerAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var envList = MojioEnvironment.values().toList()
        val inflater = LayoutInflater.from(context)
        val viewRoot = inflater.inflate(R.layout.fragment_environment_selector, null, false)
        initializeCustomFields(viewRoot)

        containerCustomUrl = viewRoot.findViewById(R.id.container_custom_url)
        // Relies on the custom environment being the last enum constant, since dropLast(1) removes
        // whatever is last.
        if (Preference.SHOW_DEBUG_INFO.getBooleanValue(requireContext(), false)) containerCustomUrl?.visible(true)
        else envList = envList.dropLast(1) // excluding 'CUSTOM' Environment

        // Matches the stored preference against enum names. With no match, selectedEnvironment
        // stays null and index 0 is selected.
        var selectedEnvironment: MojioEnvironment? = null
        for (environment in MojioEnvironment.values()) {
            if (Preference.ENVIRONMENT.getValue(requireContext()) == environment.name) {
                selectedEnvironment = environment
                break
            }
        }

        selectedIndex = selectedEnvironment?.ordinal ?: 0
        adapter = EnvironmentPickerAdapter(requireContext())
        adapter?.setEnvironmentList(envList)
        adapter?.setEnvironment(selectedIndex)

        val recyclerView = viewRoot.findViewById<ListView>(R.id.list)
        recyclerView.enableTopScrollIndicators()
        recyclerView.adapter = adapter
        recyclerView.onItemClickListener = this

        val dialog = AlertDialog.Builder(requireContext())
                .setView(viewRoot)
                .setPositiveButton(R.string.set, this)
                .setNegativeButton(R.string.cancel, this)
                .setCancelable(false)
                .create()

        // Set together with setCancelable on the builder, so back presses and outside touches do
        // not close the dialog; only the buttons do.
        isCancelable = false
        return dialog
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        adapter?.setEnvironment(position)

        // For example, ten taps on row 2 count 1 through 10. The tenth makes the count exceed 9
        // and flips the preference. A tap on row 3 in between restarts the count at 1.
        if (selectedIndex != position) {
            numberOfTaps = 0
        }
        selectedIndex = position

        numberOfTaps++
        if (numberOfTaps > 9) {
            context?.let { context ->
                val prev = Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)
                Preference.SHOW_DEBUG_INFO.setValue(context, !prev)

                containerCustomUrl?.visible(!prev)

                // prev being true means debug info is being switched off. A selection on the last
                // entry, such as index 4 of 5 constants, falls back to index 0.
                if (prev) {
                    adapter!!.setEnvironmentList(MojioEnvironment.values().toList().dropLast(1))
                    if (selectedIndex >= MojioEnvironment.values().size - 1) {
                        selectedIndex = 0
                        adapter!!.setEnvironment(selectedIndex)
                    }
                } else {
                    // Switching debug info on reloads the full list. It also overwrites every URL
                    // preference and field with the defaults of the currently selected
                    // environment.
                    adapter!!.setEnvironmentList(MojioEnvironment.values().toList())
                    val brandedMojioEnvironment = BrandedMojioEnvironment(requireContext(), MojioEnvironment.values()[selectedIndex])
                    resetUrls(brandedMojioEnvironment)
                }
                // Removes the stored preferences whose keys start with the
                // HIDE_SELECTED_DEBUG_INFO key, whichever way the flag was toggled.
                Preference.clearListWithPrefix(context, Preference.HIDE_SELECTED_DEBUG_INFO.key)
                numberOfTaps = 0
            }
        }
    }


    override fun onClick(dialog: DialogInterface, which: Int) {
        // The negative button takes no action here; the dialog only closes.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // All fields are saved even while the URL container is hidden. Unless edited, they
            // hold the stored values loaded in initializeCustomFields.
            writeFromEditTextToPreference()
            val brandedMojioEnvironment = BrandedMojioEnvironment(requireContext(), MojioEnvironment.values()[selectedIndex])
            app.setEnvironment(brandedMojioEnvironment)

            // If the navigator returns no intent, nothing is started after the environment change.
            SplashActivityFeatureNavigator(requireContext()).newIntent()?.also { startActivity(IntentUtils.addClearBackstackFlags(it)) }
        }
    }


    /**
     * If the url is reset - any changes to the preference will be undone
     */
    private fun resetUrls(env: BrandedMojioEnvironment) {
        // Without a context, the preferences are left unchanged, but the fields are still
        // refreshed from the stored values.
        context?.let { context ->
            Preference.ENVIRONMENT_URL_IDENTITY.setValue(context, env.accountsUrl)
            Preference.ENVIRONMENT_URL_V1_API.setValue(context, env.getApiUrl(1))
            Preference.ENVIRONMENT_URL_LEGACY_API.setValue(context, env.apiUrl)
            Preference.ENVIRONMENT_URL_SF_API.setValue(context, env.xMojioApiUrl(context))
            Preference.ENVIRONMENT_URL_PUSH.setValue(context, env.pushUrl)
            Preference.ENVIRONMENT_URL_SERVICE.setValue(context, env.servicesApiUrl(context))
            Preference.ENVIRONMENT_URL_SERVICELINK.setValue(context, env.servicelinkApiUrl(context))
            Preference.ENVIRONMENT_URL_WEBSOCKET.setValue(context, env.wsUrl)
            Preference.ENVIRONMENT_URL_IMAGE.setValue(context, env.imagesApiUrl(context))
        }


        writeFromPreferenceToEditText()
    }


    /**
     * Persists the new values from the EditText fields to Preferences.
     */
    private fun writeFromEditTextToPreference() {
        // Saves each field's current text, including an empty string, as that preference's value.
        editTextPreferenceMap.forEach { (editTextField, dbKey) ->
            context?.let { dbKey.setValue(it, editTextField.text.toString()) }
        }
    }

    private fun writeFromPreferenceToEditText() {
        editTextPreferenceMap.forEach { (editTextField, dbKey) ->
            context?.let { editTextField.setText(dbKey.getValue(it)) }
        }
    }

    private fun initializeCustomFields(root: View) {
        // Each of the nine pairs is independent, so HashMap iteration order does not matter for
        // either copy direction.
        editTextPreferenceMap = hashMapOf(
                root.findViewById<EditText>(R.id.txt_environment_url_identity) to Preference.ENVIRONMENT_URL_IDENTITY,
                root.findViewById<EditText>(R.id.txt_environment_url_v1_api) to Preference.ENVIRONMENT_URL_V1_API,
                root.findViewById<EditText>(R.id.txt_environment_url_legacy_api) to Preference.ENVIRONMENT_URL_LEGACY_API,
                root.findViewById<EditText>(R.id.txt_environment_url_sf_api) to Preference.ENVIRONMENT_URL_SF_API,
                root.findViewById<EditText>(R.id.txt_environment_url_push) to Preference.ENVIRONMENT_URL_PUSH,
                root.findViewById<EditText>(R.id.txt_environment_url_service) to Preference.ENVIRONMENT_URL_SERVICE,
                root.findViewById<EditText>(R.id.txt_environment_url_servicelink) to Preference.ENVIRONMENT_URL_SERVICELINK,
                root.findViewById<EditText>(R.id.txt_environment_url_websocket) to Preference.ENVIRONMENT_URL_WEBSOCKET,
                root.findViewById<EditText>(R.id.txt_environment_url_image) to Preference.ENVIRONMENT_URL_IMAGE
        )
        // The fields show the stored URLs from the moment the dialog is created.
        writeFromPreferenceToEditText()
    }

    companion object {
        val TAG: String = EnvironmentSwitchDialogFragment::class.java.simpleName

        fun newInstance(): EnvironmentSwitchDialogFragment = EnvironmentSwitchDialogFragment()
    }
}
