/*
 * Turns taps on an interceptor view into a month/year picker dialog and writes the chosen date
 * back into an expiry field as "MM/yy". A click notifies the listener, reads the field into a Joda
 * DateTime to seed the dialog, and shows the dialog through the target fragment's manager.
 * onDateSet stores the month and year as strings, fills the field, fires the field's Next action
 * and notifies the listener; a cancel is only passed on to the listener.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.ExpDatePickerFragment
import io.moj.mobile.android.motion.ui.widget.StickyTextInputLayout

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.joda.time.DateTime

class PaymentExpirationDatePresenter(private val clickInterceptor: View, internal val expiryDateEditText: StickyTextInputLayout, private val targetFragment: PaymentAddCardFragment, private val listener: OnDialogActionListener?) : View.OnClickListener, ExpDatePickerFragment.Listener {
    companion object {
        private var TIME_PICKER_DIALOG_TAG = "TIME_PICKER_DIALOG_TAG"
        /**
         * Parsing and formatting both go through this one "MM/yy" pattern, so a parsed value
         * always falls on day 1 of its month.
         */
        internal val DATE_FORMATTER = SimpleDateFormat("MM/yy", Locale.getDefault())
    }

    var expMonth: String? = null
        private set
    var expYear: String? = null
        private set

    // Null when the entered text can't be parsed
    private val selectedLocalDate: DateTime?
        get() {
            //Parse expiration date
            val localDateText = expiryDateEditText.text!!.toString()
            var expirationDate: Date? = null

            if (!TextUtils.isEmpty(localDateText)) {
                try {
                    expirationDate = DATE_FORMATTER.parse(localDateText)
                } catch (ex: ParseException) {
                    expiryDateEditText.setError("Invalid Expiration format")
                    return null
                }

            }

            //Default to today
            val today = DateTime()
            // Empty text starts the picker at today; a parsed Date is converted in the default
            // time zone.
            var localDateTime = if (expirationDate == null) today else DateTime(expirationDate)

            //Dates in the past take today's day of month
            if (localDateTime.isBefore(today)) {
                // A parsed "MM/yy" date falls on day 1, so a past date is moved to today's day of
                // month, or to the month's last day when that month is shorter.
                localDateTime = localDateTime.withDayOfMonth(Math.min(today.dayOfMonth, localDateTime.dayOfMonth().maximumValue))
            }

            return localDateTime
        }

    init {
        clickInterceptor.setOnClickListener(this)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fragment calls
    ///////////////////////////////////////////////////////////////////////////

    override fun onClick(v: View) {
        if (v.id == R.id.view_expiration_interceptor) {
            if (listener != null) {
                listener.onExpiryDateFieldClicked()
            }

            // When the text fails to parse, an error is already set and no dialog opens, but the
            // listener has still received onExpiryDateFieldClicked.
            val selectedDate = selectedLocalDate ?: return
            val dialog = ExpDatePickerFragment.newInst(selectedDate.millis)
            dialog.setOnDateListener(this)
            dialog.show(targetFragment.fragmentManager!!, TIME_PICKER_DIALOG_TAG)
        }
    }

    override fun onDateSet(year: Int, month: Int, day: Int) {

        // Stored unpadded, so month 3 becomes "3", not "03".
        expMonth = month.toString()
        expYear = year.toString()

        // The Joda constructor takes month 1–12, so the picker must pass a 1-based month or this
        // throws.
        val localDate = DateTime(year, month, day, 0, 0)
        expiryDateEditText.setText(DATE_FORMATTER.format(localDate.toDate()))
        // Fires the field's editor action as if Next were pressed on the keyboard.
        expiryDateEditText.editText!!.onEditorAction(EditorInfo.IME_ACTION_NEXT)

        if (listener != null) {
            listener.onDateSet()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        if (listener != null) {
            listener.onCancel()
        }
    }

    fun setFocus() {
        // Reuses the click path; it does something only when the interceptor's id is
        // view_expiration_interceptor.
        onClick(clickInterceptor)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Callbacks
    ///////////////////////////////////////////////////////////////////////////

    interface OnDialogActionListener {

        fun onExpiryDateFieldClicked()

        fun onDateSet()

        fun onCancel()
    }
}
