/*
 * Binds one action button inside a given root view, labels it from a string resource and forwards
 * its clicks to an ActionClickListener.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.view.View
import android.widget.Button

import io.moj.mobile.android.motion.R

class MarkdownButtonPresenter {

    private val actionButton: Button

    constructor(
        root: View,
        actionButtonResId: Int,
        buttonClickListener: ActionClickListener
    ) {
        // The root must contain a Button with id btn_action.
        actionButton = root.findViewById(R.id.btn_action)
        actionButton.text = root.context.getString(actionButtonResId)
        actionButton.setOnClickListener { buttonClickListener.onActionButtonClicked() }
    }

    /**
     * Nothing here disables the button; this only turns it on.
     */
    fun enableActionButton() {
        actionButton.isEnabled = true
    }

    interface ActionClickListener {
        fun onActionButtonClicked()
    }
}
