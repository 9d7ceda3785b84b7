/*
 * Fills a screen's title, message and two option labels from the resource ids held by the given
 * screen type, and shows a link only when the type defines one. Clicks on the options and the link
 * all come back to this presenter's onClick, which passes them to the listener's matching
 * callback.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.content.Context
import android.view.View
import android.widget.TextView

import io.moj.mobile.android.motion.R

/**
 * All binding happens in init, so the views are filled and wired as soon as the presenter is
 * built; the screen type is read only there and not kept.
 */
internal class CommonStartFlowPresenter(
    root: View,
    screenType: CommonStartFlowFragment.SimilarScreenType,
    private val listener: OnOptionsClickListener
) : View.OnClickListener {

    /**
     * The host implements this to react to the three clickable views; the presenter keeps no state
     * of its own about which one was chosen.
     */
    interface OnOptionsClickListener {
        fun onFirstOptionClicked()
        fun onSecondOptionClicked()
        fun onLinkClicked()
    }

    val context: Context = root.context

    init {
        root.findViewById<TextView>(R.id.txt_allstate_service_title).run {
            text = root.context.getText(screenType.screenTitleResId)
        }

        root.findViewById<TextView>(R.id.txt_allstate_service_msg).run {
            text = root.context.getText(screenType.screenMsgResId)
        }

        root.findViewById<TextView>(R.id.option_one).run {
            text = this.context.getText(screenType.screenOption1ResId)
            this.setOnClickListener(this@CommonStartFlowPresenter)
        }

        root.findViewById<TextView>(R.id.option_two).run {
            text = this.context.getText(screenType.screenOption2ResId)
            this.setOnClickListener(this@CommonStartFlowPresenter)
        }

        // The link is only shown when the screen type defines one
        if (screenType.screenLinkResId != 0) {
            // Only this branch sets the link visible; when the id is 0 the view keeps whatever
            // visibility the layout gives it and gets no click listener.
            root.findViewById<TextView>(R.id.txt_allstate_service_link).run {
                text = this.context.getText(screenType.screenLinkResId)
                this.setOnClickListener(this@CommonStartFlowPresenter)
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Dispatch is by view id; a click from any other view matches no branch and is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.option_one -> {
                listener.onFirstOptionClicked()
            }

            R.id.option_two -> {
                listener.onSecondOptionClicked()
            }

            R.id.txt_allstate_service_link -> {
                listener.onLinkClicked()
            }
        }
    }
}
