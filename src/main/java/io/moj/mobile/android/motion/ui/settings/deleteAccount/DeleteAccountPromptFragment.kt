/*
 * First step of account deletion. It shows a description with the app name filled in and a delete
 * button. Pressing the button does not delete anything; it hands the choice to the hosting
 * settings activity through onConfirmDeleteAccountSelected.
 */
package io.moj.mobile.android.motion.ui.settings.deleteAccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.SettingsFragment

class DeleteAccountPromptFragment : SettingsFragment(), View.OnClickListener {

    override val titleResId: Int
        get() = R.string.settings_account_delete_screen_title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_account_delete_prompt, container, false)

        val descriptionText = view.findViewById<TextView>(R.id.txt_description)
        val deleteButton = view.findViewById<Button>(R.id.btn_delete)

        // The prompt format string takes two arguments, and the app name is passed for both.
        descriptionText.text = getString(R.string.settings_account_delete_prompt_api, getString(R.string.app_name), getString(R.string.app_name))
        // Makes the button visible and sets its label in code, overriding whatever the layout
        // declares.
        deleteButton.visibility = View.VISIBLE
        deleteButton.setText(R.string.settings_account_delete_button_delete)

        deleteButton.setOnClickListener(this)

        return view
    }

    // region View Events

    override fun onClick(v: View) {
        when (v.id) {
            // Confirmation is delegated to the settings activity.
            R.id.btn_delete -> settingsActivity.onConfirmDeleteAccountSelected()
        }
    }

    // endregion

    companion object {

        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): DeleteAccountPromptFragment {
            val args = Bundle()

            val fragment = DeleteAccountPromptFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
