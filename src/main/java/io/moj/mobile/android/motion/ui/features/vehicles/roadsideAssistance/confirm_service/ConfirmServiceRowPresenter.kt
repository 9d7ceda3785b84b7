/*
 * Wraps one key/value row view, looking up its two TextViews once at construction so setKey and
 * setValue only set text. setViewVisibility uses GONE, so a hidden row takes no layout space.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.view.View
import android.widget.TextView

import io.moj.mobile.android.motion.R

class ConfirmServiceRowPresenter(private val root: View) {

    private val keyTextView: TextView
    private val valueTextView: TextView

    init {
        // The casts throw if the row layout lacks either id or uses a non-TextView.
        keyTextView = root.findViewById<View>(R.id.roadside_confirm_service_row_key) as TextView
        valueTextView = root.findViewById<View>(R.id.roadside_confirm_service_row_value) as TextView
    }

    fun setValue(value: String) {
        valueTextView.text = value
    }

    fun setKey(value: String) {
        keyTextView.text = value
    }

    fun setViewVisibility(isVisible: Boolean) {
        root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
