/*
 * On the keyboard's Done action, moves focus to a chosen view and hides the soft keyboard from the
 * edit field's window.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

class CarEditActionListener (val context: Context, private val editTextView: EditText, private val viewToTakeFocus: View) :
        TextView.OnEditorActionListener {
    // android.widget.TextView.OnEditorActionListener
    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Moving focus first takes the cursor off the edit field before the keyboard is
            // hidden.
            viewToTakeFocus.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editTextView.windowToken, 0)
        }

        // True is returned for every action id, not just Done, so each editor action counts as
        // handled here.
        return true
    }
}
