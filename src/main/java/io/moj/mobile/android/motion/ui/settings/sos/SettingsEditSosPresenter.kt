/*
 * Binds the SOS contact edit screen. The constructor looks up the save button and the name and
 * phone rows, labels them, and routes their clicks to this presenter, which forwards them to an
 * OnSettingsChangedListener. The owner pushes values in through setContactName and
 * setContactPhone. It must register the listener before any click arrives, since onClick
 * dereferences it without a null check.
 */
package io.moj.mobile.android.motion.ui.settings.sos

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import io.moj.mobile.android.motion.R

class SettingsEditSosPresenter(root: View) : View.OnClickListener {

    private val saveButton : View
    private val contactNameView: TextView
    private val contactPhoneView : TextView
    private var listener: OnSettingsChangedListener? = null
    private var contactNameStr: String? = null

    init {
        saveButton = root.findViewById<View>(R.id.btn_save_contact)

        // The header reuses the shared txt_title id, so the title is looked up inside its own
        // container rather than from root.
        root.findViewById<View>(R.id.container_header_contact_details).findViewById<TextView>(R.id.txt_title).apply {
            setText(R.string.settings_sos_contact_information)
        }

        root.findViewById<View>(R.id.container_contact_name).also { nameContainer ->
            contactNameView = initText(
                    nameContainer,
                    R.string.settings_sos_contact_name,
                    R.string.settings_sos_enter_contact_name)
            nameContainer.setOnClickListener(this)
        }

        root.findViewById<View>(R.id.container_contact_phone).also { phoneContainer ->
            contactPhoneView = initText(
                    phoneContainer,
                    R.string.settings_sos_contact_phone,
                    R.string.settings_sos_enter_contact_phone)
            phoneContainer.setOnClickListener(this)
        }

        saveButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.container_contact_name -> {
                // Only the name row passes a value back: the last string given to setContactName,
                // which may be null or empty.
                listener!!.onNameChanged(contactNameStr)
            }
            R.id.container_contact_phone -> {
                listener!!.onPhoneChanged()
            }
            R.id.btn_save_contact -> {
                listener!!.onSaveClicked()
                // After notifying the listener, the button stops responding to touches until
                // enableSaveButton(true) is called.
                enableSaveButton(false)
            }
        }
    }

    internal fun setContactName(name: String?) {
        // Stored so that name clicks and hasContactName can read it; the phone value is not kept
        // anywhere.
        contactNameStr = name
        // Null and empty both fall back to the placeholder prompt, so the subtitle never shows a
        // blank value.
        if (TextUtils.isEmpty(name)) {
            contactNameView.setText(R.string.settings_sos_enter_contact_name)
        } else {
            contactNameView.text = contactNameStr
        }
    }

    internal fun setContactPhone(phone: String?) {
        if (TextUtils.isEmpty(phone)) {
            contactPhoneView.setText(R.string.settings_sos_enter_contact_phone)
        } else {
            contactPhoneView.text = phone
        }
    }

    internal fun hasContactName(): Boolean {
        // Reflects only the value last passed to setContactName, not whatever text the view
        // currently displays.
        return !TextUtils.isEmpty(contactNameStr)
    }

    fun setOnSettingsChangedListener(listener: OnSettingsChangedListener) {
        this.listener = listener
    }

    private fun initText(container: View, titleResId: Int, subTitleResId: Int): TextView {
        container.findViewById<TextView>(R.id.txt_title).setText(titleResId)
        return container.findViewById<TextView>(R.id.txt_subtitle).apply {
            // A zero resource id hides the subtitle entirely.
            if (subTitleResId != 0) {
                setText(subTitleResId)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    fun enableSaveButton(clickable: Boolean) {
        saveButton.isClickable = clickable
    }


    interface OnSettingsChangedListener {
        fun onNameChanged(name: String?)
        fun onPhoneChanged()
        fun onSaveClicked()
    }


}
