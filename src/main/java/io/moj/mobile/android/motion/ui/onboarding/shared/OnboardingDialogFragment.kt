/*
 * Base for onboarding dialogs whose content comes from a subclass's createView. onCreateDialog
 * wraps that view in an AlertDialog. If the view has an img_close element, clicking it cancels the
 * dialog, so subclasses that override onClick should pass unknown ids to super.
 */
package io.moj.mobile.android.motion.ui.onboarding.shared

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.ResultDialogFragment

abstract class OnboardingDialogFragment: ResultDialogFragment(), View.OnClickListener {

    abstract fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = createView()

        view.findViewById<View>(R.id.img_close)?.setOnClickListener(this)

        val dialog = context!!.let {
            AlertDialog.Builder(it)
                .setView(view)
                .create()
        }
        return dialog
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Clicks on any other id are ignored here.
            R.id.img_close -> dialog?.cancel()
        }
    }

    /**
     * Inflates with the fragment's context, no container and no saved state, then wires img_close
     * when it exists.
     */
    fun createView(): View {
        val inflater = LayoutInflater.from(context)
        return createView(inflater, null, null)
            .apply {
                findViewById<View>(R.id.img_close)?.setOnClickListener(this@OnboardingDialogFragment)
            }
    }
}
