/*
 * Keeps an SOS message EditText and its length counter in step with a SosMessage model, and
 * reports whether the typed text differs from what the model holds. The field stays disabled until
 * setMessageData receives non-null data, which also fills the text and the counter. While the user
 * types, afterTextChanged caps the text and refreshes the counter. updatedMessageData then writes
 * the result back into the model it was given.
 */
package io.moj.mobile.android.motion.ui.settings.sos

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.sos.SosMessage
import io.moj.mobile.module.utility.android.view.ViewUtils

class SettingsSosMessagePresenter(private val messageEditText: EditText,
                                  private val msgLengthTextView: TextView) : TextWatcher, View.OnFocusChangeListener {

    private var sosMessage: SosMessage? = null

    init {

        // Registered before any text is set, so the setText in setMessageData also passes through
        // afterTextChanged.
        messageEditText.addTextChangedListener(this)
        messageEditText.onFocusChangeListener = this
        messageEditText.isEnabled = false
    }

    /**
     * With a custom message enabled but stored empty, nothing counts as changed; with one stored,
     * any non-empty text counts. Otherwise the text is compared to the default, and both being
     * empty counts as changed. Example: a 150-character default and text equal to its first 120
     * characters gives false.
     */
    val isChanged: Boolean
        get() = if (sosMessage == null) {
            !TextUtils.isEmpty(messageEditText.text)
        } else if (sosMessage!!.isEnableCustomMessage) {
            if (TextUtils.isEmpty(sosMessage!!.customMessage)) {
                false
            } else {
                !TextUtils.isEmpty(messageEditText.text.toString())
            }
        } else {
            // the default message is compared as cut to the character limit
            var defaultMsg = if (sosMessage == null)
                null
            else
                if (sosMessage == null) throw NullPointerException() else sosMessage!!.defaultMessage
            if (defaultMsg != null && defaultMsg.length > CHARACTER_LIMIT) {
                defaultMsg = sosMessage!!.defaultMessage
                defaultMsg = defaultMsg!!.substring(0, CHARACTER_LIMIT)
            }
            if (TextUtils.isEmpty(defaultMsg) && TextUtils.isEmpty(messageEditText.text.toString())) {
                true
            } else {
                !TextUtils.equals(defaultMsg, messageEditText.text.toString())
            }
        }

    /**
     * Mutates and returns the same object given to setMessageData, not a copy.
     */
    val updatedMessageData: SosMessage?
        get() {
            if (sosMessage != null) {
                // must be called before modifying value for sosMessage.customMessage
                sosMessage!!.isEnableCustomMessage = isChanged
            }

            if (sosMessage != null) {
                sosMessage!!.customMessage = messageEditText.text.toString()
            }

            return sosMessage
        }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // On gaining focus, clears the field if there is no stored custom message or it equals the
        // default, so editing starts from empty text.
        if (hasFocus && sosMessage != null &&
                (sosMessage!!.customMessage == null || sosMessage!!.customMessage == sosMessage!!.defaultMessage)) {
            messageEditText.setText(null as CharSequence?)
        }
    }

    fun setMessageData(messageData: SosMessage?) {
        // A null argument still leaves a fresh SosMessage here, but the field then stays disabled
        // and the counter shows 0.
        sosMessage = messageData ?: SosMessage()

        val hasCustomMessage = messageData?.isEnableCustomMessage ?: false
        var editTextLength = 0
        if (messageData != null) {
            messageEditText.isEnabled = true
            messageEditText.setText(if (hasCustomMessage) messageData.customMessage else "")
            editTextLength = messageEditText.text.toString().length
        }
        msgLengthTextView.text = messageEditText.resources.getString(R.string.settings_sos_message_length, editTextLength)

    }

    fun setEditTextOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        messageEditText.setOnEditorActionListener(listener)
    }

    fun closeKeyboard() {
        ViewUtils.closeSoftKeyboard(messageEditText)
    }

    override fun afterTextChanged(editable: Editable) {
        // Deleting from the Editable runs this callback again with the cut length, which then
        // updates the counter. Example: pasting up to 130 characters leaves 120 and shows 120.
        if (editable.length > CHARACTER_LIMIT) {
            editable.delete(CHARACTER_LIMIT, editable.length)
        } else {
            msgLengthTextView.text = messageEditText.resources.getString(
                    R.string.settings_sos_message_length, editable.length)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // no need to implement
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // no need to implement
    }

    companion object {

        private const val CHARACTER_LIMIT = 120
    }
}
